package seq;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LocaleCatalogTest {
    @Test
    void codonsTranslateByTheSelectedGeneticCode() throws Exception {
        LocaleCatalog.select(0);
        assertEquals("Met", LocaleCatalog.lookup("ATG", 2));
        assertEquals("Tryptophan", LocaleCatalog.lookup("ugg", 1));
        assertEquals("*", LocaleCatalog.lookup("TGA", 0));
        // an ambiguous codon whose expansions agree, and one that does not translate
        assertEquals("A", LocaleCatalog.resolveCode("GCN", false));
        assertNull(LocaleCatalog.resolveCode("NNN", false));
        assertEquals("?", LocaleCatalog.lookup("NNN", 2));

        LocaleCatalog.select(1);
        assertEquals("W", LocaleCatalog.lookup("TGA", 0));
        assertEquals("Vertebrate Mitochondrial", LocaleCatalog.getCurrent());
        LocaleCatalog.select(0);
        assertThrows(LookupException2.class, () -> LocaleCatalog.select(LocaleCatalog.getNames().length));
    }
}
