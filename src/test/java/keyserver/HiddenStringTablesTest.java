package keyserver;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

class HiddenStringTablesTest {

    // Loads the class, which decodes its emptied string table, and returns one entry of that table.
    private static String entry(String className, String field, int index) throws Exception {
        Class<?> type = Class.forName(className, true, HiddenStringTablesTest.class.getClassLoader());
        Field table = type.getDeclaredField(field);
        table.setAccessible(true);
        return ((String[]) table.get(null))[index];
    }

    @Test
    void tablesLoadOnTheirEmptiedData() throws Exception {
        assertEquals("", entry("keyserver.LongPacker", "stringTable", 5));
        // its static block also looks up a system property named by a table entry
        assertEquals("", entry("keyserver.LineReader", "stringTable", 1));
        // two packed blocks, the table field assigned inside the decoding loop
        assertEquals("", entry("seq.PrimitiveList", "STRINGS", 18));
        assertEquals("", entry("seq.HashDigest", "strings", 2));
    }
}
