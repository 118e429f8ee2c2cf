/*
 * Finds Entry records by name in a static table that subclasses fill.
 */
package seq;

import java.util.Hashtable;

public class EntryRegistry3 {
    protected static Hashtable entries;

    public static Entry find(String tableName) {
      return (Entry) entries.get(tableName);
    }  
}
