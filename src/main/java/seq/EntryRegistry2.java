/*
 * Keeps numbered entries that start as labels or as resolved Items, resolves labels against a
 * Selection, and returns each entry's text by number. Integer keys in a TreeMap make resolveAll
 * visit entries in ascending order. clear leaves the map null, so it must be the last call.
 */
package seq;

import java.util.Iterator;
import java.util.TreeMap;

public class EntryRegistry2 {

  private TreeMap entries = new TreeMap();
  /**
   * Message prefix for unresolved labels, built at class load by decode.
   */
  private static final String errorPrefix
      = decode(117, toXorChars(""));

  public EntryRegistry2() {
  }
  /**
   * The key must parse as an integer, or new Integer throws NumberFormatException; a repeated key
   * replaces the earlier entry.
   */
  public void putEntry(String key, String label) {
    Integer index = new Integer(key);
    RegistryEntry entry = new RegistryEntry( this, null );
    RegistryEntry.setLabel(entry, label);
    entries.put(index, entry);
  }
  public void putEntry(int key, Item item) {
    RegistryEntry entry = new RegistryEntry( this, null );
    RegistryEntry.setResolved( entry, item );
    entries.put( new Integer( key ), entry );
  }
  public void clear() {
    if (entries != null) {
      entries.clear();
      entries = null;
    }
  }
  /**
   * Stops with a ReportException at the first label with no matching item; entries handled before
   * it stay resolved.
   */
  public void resolveAll(Selection selection)
      throws ReportException {
    RegistryEntry entry;
    Item item;
    Iterator it = entries.values().iterator();
    while (it.hasNext()) {
      entry = (RegistryEntry) it.next();
      item = selection.findItem(RegistryEntry.getLabel(entry));
      if (item == null)
        throw wrap(new ReportException(errorPrefix +
                                       RegistryEntry.getLabel(entry) + ""));
      RegistryEntry.setResolved(entry, item);
    }
  }
  /**
   * The key must be present; the text is the resolved item's when set, otherwise the label.
   */
  public String getValue(String clef) {
    RegistryEntry entry;
    Integer key = new Integer(clef);
    entry = (RegistryEntry) entries.get(key);
    return entry.getText();
  }
  private static ReportException wrap(ReportException re) {
    return re;
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) chars[0] ^= 0x2e;
    return chars;
  }
  private static String decode(int x, char[] chars) {
    for (int i = 0, n = chars.length; i < n; ++i) {
      switch (i % 7) {
        case 0:
          chars[i] ^= 0x45;
          break;
        case 1:
          chars[i] ^= 0x12;
          break;
        case 2:
          chars[i] ^= 0x06;
          break;
        case 3:
          chars[i] ^= 0x37;
          break;
        case 4:
          chars[i] ^= 0x6d;
          break;
        case 5:
          chars[i] ^= 0x72;
          break;
        default:
          chars[i] ^= 0x2e;
      }
      chars[i] ^= x;
    }
    return new String(chars).intern();
  }
}
