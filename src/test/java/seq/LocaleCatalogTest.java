package seq;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LocaleCatalogTest {
    @Test
    void codonsTranslateByTheSelectedGeneticCode() throws Exception {
        LocaleCatalog.select(0);
        assertEquals("M", LocaleCatalog.lookup("ATG", 2));
        assertEquals("Trp", LocaleCatalog.lookup("ugg", 1));
        assertEquals("Stop", LocaleCatalog.lookup("TGA", 0));
        // an ambiguous codon whose expansions agree, and one that does not translate
        assertEquals("A", LocaleCatalog.resolveCode("GCN", false));
        assertNull(LocaleCatalog.resolveCode("NNN", false));
        assertEquals("?", LocaleCatalog.lookup("NNN", 2));

        LocaleCatalog.select(1);
        assertEquals("Tryptophan", LocaleCatalog.lookup("TGA", 0));
        assertEquals("Vertebrate Mitochondrial", LocaleCatalog.getCurrent());
        LocaleCatalog.select(0);
        assertThrows(LookupException2.class, () -> LocaleCatalog.select(LocaleCatalog.getNames().length));
    }
}
