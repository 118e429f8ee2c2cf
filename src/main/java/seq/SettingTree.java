/*
 * Keeps every setting in the flat inherited list and also in named groups held in insertion order.
 * addGroup registers a whole group and copies its settings into the flat list. A setting added on
 * its own goes both to a default group, created on first use, and to the flat list.
 */
package seq;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class SettingTree extends ItemList2 {
    /**
     * Maps each group name to its group; LinkedHashMap makes getGroups follow first-insertion
     * order.
     */
    private LinkedHashMap<String,ItemList2> children;
    private final static String[] strings;
    public SettingTree() {
        this.children = new LinkedHashMap<String,ItemList2>(8);
    }

    public void addGroup(String groupName,ItemList2 group) {
        // A null group only prints a message with its name; nothing is stored.
        if (group == null) {
            App.printLine(SettingTree.strings[0]+groupName+"");
        } else {
            // Putting an existing name replaces the map entry, but settings already copied into
            // the flat list stay there.
            this.children.put(groupName,group);
            group.setName(groupName);
            Setting s;
            // Uses super.addItem so copied settings skip this class's addItem and stay out of the
            // default group. The update clause adds each s after the body has fetched it.
            for (Iterator<Setting> i = group.iterator(); i.hasNext(); super.addItem(s)) {
                s = i.next();
            }
        }
    }

    @Override
    public void addItem(Setting s) {
        // Key of the default group, which is created with its display name the first time it is
        // needed.
        ItemList2 g = this.children.get(SettingTree.strings[1]);
        if (g == null) {
            g = new ItemList2();
            g.setName(SettingTree.strings[2]);
            this.children.put(SettingTree.strings[1],g);
        }
        g.addItem(s);
        super.addItem(s);
    }

    /**
     * Returns a live view of the map's values, not a copy.
     */
    public Collection<ItemList2> getGroups() {
        return this.children.values();
    }

    // Decodes the packed string table.
    static{
        // Decodes in one pass with key 104, and the loop body runs only when the packed text is
        // not empty.
        final String[] decoded=new String[3];
        int n=0;
        String s="";
        int length="".length();
        char c='.';
        int i=-1;
        java.util.Arrays.fill(decoded, "");
        while (length > 0) {
            i++;
            String value=xorDecode(104,toXorChars(s.substring(i,i+c)));
            decoded[n++]=value;
            if ((i+=c)>=length) {
                break;
            }
            c=s.charAt(i);
        }
        strings=decoded;
    }

    private static char[] toXorChars(String key) {
        final char[] charArray = key.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 0x39;
        }
        return charArray;
    }

    private static String xorDecode(final int key, final char[] array) {
        for (int i = 0; i < array.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 93;
                    break;
                case 1:
                    mask = 127;
                    break;
                case 2:
                    mask = 28;
                    break;
                case 3:
                    mask = 76;
                    break;
                case 4:
                    mask = 112;
                    break;
                case 5:
                    mask = 31;
                    break;
                default:
                    mask = 57;
                    break;
            }
            array[i] = (char) (array[i] ^ (key ^ mask));
        }
        return new String(array).intern();
    }
}
