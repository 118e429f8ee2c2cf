/*
 * Records int keys in order and answers, through rank(), the position at which a key was stored,
 * or -1. The mode field picks the lookup: 0 compares one remembered key, 1 scans the history
 * array, 2 queries positionMap, and any other mode asks the PairList. build() refills the index
 * from a Vector of items and picks the mode from its size, while append() adds keys one at a time
 * up to 1000. clear() and reset() switch the active flag off, and only build() switches it back
 * on.
 */
package keyserver;

import java.util.TreeMap;
import java.util.Vector;

import seq.AppRuntime;
import seq.Item;

/**
 * Maps int values to the position at which they were added.
 * Uses one of several strategies based on size:
 * <ul>
 *   <li><strong>Single value</strong> – identity check.</li>
 *   <li><strong>Up to 1000 values</strong> – linear scan over a primitive array.</li>
 *   <li><strong>Exactly 1001 values</strong> – {@link java.util.TreeMap}.</li>
 *   <li><strong>More than 1001 values</strong> – {@link PairList}.</li>
 * </ul>
 */
public class SequenceIndex {

    private static final String[] messages;
    /**
     * Static, so the ten-warning cap is shared by every instance.
     */
    private static int warnings;
    /**
     * Turned off by clear() or by an append() past the limit; rank() still answers while it is
     * off, but logs.
     */
    private boolean active;
    private int lastValue;
    private int mode;
    private int[] history;
    private PairList structure;
    private TreeMap<Integer, Integer> positionMap;
    private int length;

    static {
        // Fills messages from packed chunk by chunk, each later chunk's length taken from the
        // character just before it; slots not reached keep the empty default from fill.
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = 'K';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        while (packedLength > 0) {
            pos++;
            String part = decode(66, decodeChars(packed.substring(pos, pos + chunkLength)));
            decoded[index++] = part;
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        messages = decoded;
        warnings = 0;
    }

    public SequenceIndex() {
        active = true;
        length = 0;
    }

    /**
     * Returns the position of an earlier equal key, or -1 for a new key, never the new key's own
     * slot. Example: append(7) gives -1, append(9) gives -1, append(7) gives 0, leaving history
     * [7, 9, 7].
     */
    public int append(int i) {
        int val = -1;
        String _shTag = ClickDetector.getSharedTag();
        try {
            // In map mode the key is mapped to the current map size without changing length;
            // otherwise the index switches off, and later appends return -1 without storing.
            if(!active || length >= 1000) {
                if(mode == 2) {
                    positionMap.put(Integer.valueOf(i), Integer.valueOf(positionMap.size()));
                    return val;
                }
                active = false;
                return val;
            }
            if(length == 0) {
                lastValue = i;
                setMode(0);
            } else
            if(length == 1) {
                // An equal second key reports 0 but is still stored, so history keeps duplicates.
                if(i == lastValue) {
                    val = 0;
                }
                history = new int[10];
                history[0] = lastValue;
                history[length] = i;
                setMode(1);
            } else {
                // Looked up before storing, so a duplicate finds its earlier copy rather than
                // itself.
                val = rank(i);
                if(history.length == length) {
                    grow();
                }
                history[length] = i;
            }
            length++;
            active = true;
            return val;
        }
        catch(RuntimeException e) {
            throw e;
        }
    }

    private void grow() {
        // Capacity grows 10, 20, ... 640, then is capped at 1000, which is enough because append()
        // stops at 1000 keys.
        int nsz = Math.min(history.length * 2, 1000);
        int tmp[] = new int[nsz];
        System.arraycopy(((Object) (history)), 0, ((Object) (tmp)), 0, length);
        history = tmp;
    }

    public void build(Vector<Item> v) {
        String _shTag = ClickDetector.getSharedTag();
        length = v.size();
        try {
            // The old PairList survives only when the new size needs it again.
            releaseStructure(length);
            if(length == 1) {
                lastValue = v.elementAt(0).getKeyId();
                active = true;
                mode = 0;
                return;
            }
            // An empty vector also lands here, giving mode 1 with an empty array; rank() then
            // answers -1 because length is 0.
            if(length <= 1000) {
                loadValues(v);
                return;
            }
            // Only exactly 1001 items use the TreeMap; 1002 and above use the PairList.
            if(length == 1001) {
                buildMap(v);
                return;
            }
            buildStructure(v);
            return;
        }
        catch(RuntimeException e) {
            throw e;
        }
    }

    public void reset() {
        clear();
        releaseStructure(0);
    }

    private void releaseStructure(int nsz) {
        try {
            // Keeping the PairList for sizes above 1000 lets buildStructure() clear and resize it
            // instead of allocating a new one.
            if(nsz <= 1000 && structure != null) {
                structure.clear();
                structure = null;
            }
            if(positionMap != null) {
                positionMap.clear();
            }
            history = null;
        }
        catch(RuntimeException e) {
            throw e;
        }
    }

    private void loadValues(Vector<Item> v) {
        length = v.size();
        String _shTag = ClickDetector.getSharedTag();
        history = new int[length];
        try {
            for(int i = 0; i < length; i++) {
                // Position is the vector index; with duplicate keys findInHistory() returns the
                // first one.
                history[i] = v.elementAt(i).getKeyId();
                if(_shTag != null) {
                    return;
                }
            }

            active = true;
            setMode(1);
            return;
        }
        catch(RuntimeException e) {
            throw e;
        }
    }

    private void buildStructure(Vector<Item> v) {
        length = v.size();
        String _shTag = ClickDetector.getSharedTag();
        try {
            if(structure == null) {
                structure = new PairList(length);
            } else {
                structure.clear();
                structure.ensureCapacity(length);
            }
            for(int i = 0; i < length; i++) {
                // Each key is paired with its vector index; finalizeList() runs once, after all
                // pairs are added and before mode 3 is set.
                structure.add(v.elementAt(i).getKeyId(), i);
                if(_shTag != null) {
                    return;
                }
            }

            structure.finalizeList();
            active = true;
            setMode(3);
            return;
        }
        catch(RuntimeException e) {
            throw e;
        }
    }

    private void buildMap(Vector<Item> v) {
        String _shTag = ClickDetector.getSharedTag();
        length = v.size();
        setMode(2);
        positionMap = new TreeMap<>();
        try {
            for(int i = 0; i < length; i++) {
                // put() overwrites, so a repeated key maps to its last index, unlike mode 1, where
                // the first index wins.
                positionMap.put(Integer.valueOf(v.elementAt(i).getKeyId()), Integer.valueOf(i));
                if(_shTag != null) {
                    return;
                }
            }

            active = true;
            return;
        }
        catch(RuntimeException e) {
            throw e;
        }
    }

    public int rank(int value) {
        try {
            // The warning only flags the call; the lookup below still runs.
            if(!active && warnings < 10) {
                String msg = hashCode() + " " + messages[0];
                AppRuntime.printError(new RuntimeException(), msg, "");
                warnings++;
            }
        }
        catch(RuntimeException e) {
            throw e;
        }

        try {
            if(length < 1) {
                return -1;
            }
        }
        catch(RuntimeException e) {
            throw e;
        }

        try {
            if(mode == 0) {
                return value == lastValue ? 0 : -1;
            }
        }
        catch(RuntimeException e) {
            throw e;
        }

        if(mode == 1) {
            return findInHistory(value);
        }
        if(mode == 2) {
            Integer idx = positionMap.get(Integer.valueOf(value));
            try {
                if(idx == null) {
                    return -1;
                }
            }
            catch(RuntimeException e) {
                throw e;
            }

            return idx.intValue();
        } else {
            // Every mode other than 0, 1 and 2 goes to the PairList.
            return structure.getValueForKey(value);
        }
    }

    private int findInHistory(int value) {
        String _shTag = ClickDetector.getSharedTag();
        try {
            // Because of short-circuit evaluation, warnings is incremented only when history is
            // null.
            if(history == null && warnings++ < 10) {
                String msg = messages[1];
                AppRuntime.printError(new RuntimeException(), msg, "");
                if(_shTag == null) {
                    return -1;
                }
            }
        }
        catch(RuntimeException e) {
            throw e;
        }

        // Scans only the first length entries, because grow() leaves spare slots at the end.
        for(int i = 0; i < length; i++) {
            try {
                if(_shTag != null) {
                    return value;
                }
                if(value == history[i]) {
                    return i;
                }
            }
            catch(RuntimeException e) {
                throw e;
            }
        }

        return -1;
    }

    public boolean isActive() {
        return active;
    }

    public void clear() {
        try {
            length = 0;
            if(!active) {
                return;
            }
            active = false;
            // Only the PairList is emptied here; history and positionMap keep their data until
            // build() or reset() releases them.
            if(structure == null) {
                return;
            }
            structure.clear();
            return;
        }
        catch(RuntimeException e) {
            throw e;
        }
    }

    public int size() {
        try {
            if(active) {
                return length;
            }
            // -1 tells an inactive index apart from an empty active one, which reports 0.
            return -1;
        }
        catch(RuntimeException e) {
            throw e;
        }
    }

    private void setMode(int mode) {
        this.mode = mode;
    }

    private static RuntimeException rethrow(RuntimeException e) {
        return e;
    }

  private static char[] decodeChars(String input)
  {
    char[] cArr = input.toCharArray();
    if (cArr.length == 1) {
      cArr[0] = (char)(cArr[0] ^ 0xA);
    }
    return cArr;
  }

  /**
   * XORs each char in place with the key and a mask chosen by its index modulo 7, then interns the
   * result.
   */
  private static String decode(int key, char[] data)
  {
    char k = (char)key;

    for (int i = 0; i < data.length; i++)
    {
      int m = i % 7;
      int mask = 10;
      switch (m)
      {
      case 0:
        mask = 40;break;
      case 1:
        mask = 49;break;
      case 2:
        mask = 76;break;
      case 3:
        mask = 11;break;
      case 4:
        mask = 16;break;
      case 5:
        mask = 77;
      }

      data[i] = (char)(data[i] ^ k ^ mask);
    }

    return new String(data).intern();
  }
}
