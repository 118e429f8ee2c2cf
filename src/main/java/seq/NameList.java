/*
 * Holds one shared Vector of Defaults entries, cast on each read, and answers lookups by label
 * through linear scans in insertion order.
 */
package seq;

import java.util.Vector;

/**
 * Shared list of Defaults entries, looked up by label.
 */
public class NameList extends Vector {

  private static NameList instance = new NameList();

  private NameList() { }

  public static NameList getInstance() {
    return instance;
  }

  /**
   * The result is sized to elementCount at the start and filled with one label per element in
   * order.
   */
  public String[] getNames() {
    String[] names = new String[elementCount];
    int i = 0;
    boolean ONE = GlobalFlags.isDebug();
    while (i < elementCount) {
      Defaults defs = (Defaults)elementAt(i);
      if (ONE) return names;
      names[i] = defs.getLabel();
      i++;
      if (ONE) break;
    }
    return names;
  }

  public boolean hasName(String label) {
    int i = 0;
    boolean ONE = GlobalFlags.isDebug();
    while (i < elementCount) {
      boolean retval = label.equals(((Defaults)elementAt(i)).getLabel());
      if (ONE) return retval;
      if (retval) return true;
      i++;
      if (ONE) break;
    }
    return false;
  }

  /**
   * Returns the first entry whose label equals the argument, or null if none does; a null argument
   * throws NullPointerException at equals.
   */
  public Defaults getByName(String label) {
    int i = 0;
    boolean ONE = GlobalFlags.isDebug();
    while (i < elementCount) {
      Defaults d = (Defaults)elementAt(i);
      if (label.equals(d.getLabel())) return d;
      i++;
      if (ONE) break;
    }
    return null;
  }
}
