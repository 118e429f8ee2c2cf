/*
 * Carries one event: an integer kind, an optional payload object, an int array and a detail panel,
 * plus enabled and final flags that callers toggle. Every constructor other than the kind-only one
 * chains through it, so kind is set first and fields not passed keep their null defaults. describe
 * renders the kind and data size as text using a static label table that the class initializer
 * builds once by decoding two packed string blocks.
 */
package seq;

public class Event {

    public Object value = null;

    public AbstractDetailPanel info = null;

    public int kind = 0;

    public int[] data = null;

    public int count = 0;

    /**
     * New events start enabled, and setEnabled is the only way to change it.
     */
    private boolean enabled = true;

    private boolean last = false;

    public Event(int kind) {
        this.kind = kind;
    }


    public Event(int kind, int[] data) {
        this(kind);
        this.data = data;
    }


    public Event(Object value, int kind) {
        this(kind);
        this.value = value;
    }


    public Event(Object value, int kind, int[] data, AbstractDetailPanel info) {
        this(kind);
        this.value = value;
        this.data = data;
        this.info = info;
    }


    public boolean getEnabled() {
        return enabled;
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    // Whether this is the last of a run of events
    public void setFinal(boolean last) {
        this.last = last;
    }

    public boolean isFinal() {
        return last;
    }


    /**
     * Returns the kind, a space, the kind's label, then a data suffix; for kind 4 with a
     * three-element data array the result is "4 " + labels[10] + labels[34] + "3".
     */
    public String describe() {
        String str = kind + " ";
        switch (kind) {
            case 1:
                str += labels[39];
                break;
            case 2:
                str += labels[33];
                break;
            case 3:
                str += labels[20];
                break;
            case 4:
                str += labels[10];
                break;
            case 5:
                str += labels[29];
                break;
            case 6:
                str += labels[7];
                break;
            case 7:
                str += labels[22];
                break;
            case 8:
                str += labels[35];
                break;
            case 9:
                str += labels[26];
                break;
            case 10:
                str += labels[4];
                break;
            case 11:
                str += labels[8];
                break;
            case 12:
                str += labels[13];
                break;
            case 13:
                str += labels[11];
                break;
            case 14:
                str += labels[1];
                break;
            case 15:
                str += labels[0];
                break;
            case 16:
                str += labels[38];
                break;
            case 17:
                str += labels[14];
                break;
            case 30:
                str += labels[6];
                break;
            case 31:
                str += labels[27];
                break;
            case 32:
                str += labels[31];
                break;
            case 33:
                str += labels[32];
                break;
            case 51:
                str += labels[3];
                break;
            case 52:
                str += labels[23];
                break;
            case 53:
                str += labels[18];
                break;
            case 54:
                str += labels[17];
                break;
            case 55:
                str += labels[24];
                break;
            case 56:
                str += labels[36];
                break;
            case 57:
                str += labels[16];
                break;
            // Kind 58 gets no label, so only the number and the space come before the data suffix.
            case 58:
                str += "";
                break;
            case 59:
                str += labels[5];
                break;
            case 60:
                str += labels[19];
                break;
            case 100:
                str += labels[25];
                break;
            case 101:
                str += labels[15];
                break;
            case 102:
                str += labels[30];
                break;
            case 110:
                str += labels[2];
                break;
            case 111:
                str += labels[37];
                break;
            // Kinds 112 and 113 share the same label.
            case 112:
                str += labels[12];
                break;
            case 113:
                str += labels[12];
                break;
            case 114:
                str += labels[28];
                break;
            // Any kind not listed, including the default 0, falls back to labels[21].
            default:
                str += labels[21];
                break;
        }
        // A null data array gets a fixed suffix; otherwise labels[34] is followed by the array
        // length, so an empty array shows 0.
        str += (data == null) ? labels[9] : labels[34] + data.length;
        return str;
    }

    /**
     * Only a single-char string is changed, by XOR with 70; longer strings come back as their
     * plain char array.
     */
    private static char[] toXorChars(String value) {
        char[] list = value.toCharArray();
        if (list.length == 1) {
            list[0] = (char) (list[0] ^ 70);
        }
        return list;
    }

    // XORs each char with the key and a position-dependent value (period 7)
    private static String decode(int key, char[] list) {
        // The array is changed in place; for key 76 at index 8, index % 7 is 1, so that char is
        // XORed with 76 ^ 110 = 34.
        for (int index = 0; index < list.length; ++index) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 36;
                    break;
                case 4:
                    mask = 63;
                    break;
                case 5:
                    mask = 24;
                    break;
                default:
                    mask = 70;
                    break;
            }
            list[index] = (char) (list[index] ^ (key ^ mask));
        }
        // Interning makes equal labels share one String instance.
        return new String(list).intern();
    }

    /**
     * Holds 40 entries, read at indexes 0 to 39 by describe, and is assigned once in the static
     * initializer.
     */
    private static final String[] labels;

    // Builds the label table from two packed, length-prefixed blocks
    static {
        // count is the next free slot in list and carries over from the first block to the second,
        // so second-block entries follow the first block's.
        int count = 0;
        String[] list = new String[40];
        String flag = "";
        int mask = flag.length();
        int size = 27;
        int offset = -1;
        // Pre-filling with empty strings keeps every slot non-null even if the blocks yield fewer
        // than 40 entries.
        java.util.Arrays.fill(list, "");
        // Each pass takes the size chars after offset, decodes them with key 76, then moves offset
        // onto the char that follows the chunk, whose value is the next chunk's length; as a
        // do-while it stores at least one entry.
        do {
            String temp = mask > 0 ? flag.substring(++offset, offset + size) : "";
            list[count++] = decode(76, toXorChars(temp));
            offset += size;
            if (offset < mask) {
                size = flag.charAt(offset);
            }
        } while (offset < mask);
        // The second block uses the same length-prefixed layout, starting with a chunk of 18 chars
        // and decoding with key 109.
        flag = "";
        mask = flag.length();
        size = 18;
        offset = -1;
        do {
            String temp = mask > 0 ? flag.substring(++offset, offset + size) : "";
            list[count++] = decode(109, toXorChars(temp));
            offset += size;
            if (offset < mask) {
                size = flag.charAt(offset);
            }
        } while (offset < mask);
        labels = list;
    }
}
