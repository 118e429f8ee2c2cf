/*
 * Extends Setting with the command-line label, mode and index that turn a setting into program
 * arguments. Each constructor picks one of Setting's value kinds through the matching super
 * constructor, and getExtra reads the current value back by kind. describe then builds the
 * argument words. It gives nothing when the current value equals the stored value, and the bare
 * value when there is no label. Kind 4 takes its words from describeParts and modeLabel, which
 * depend on mode. Other kinds give the label and the value. Many branches return only when the
 * shared Setting.getGuard result is zero, or only when it is nonzero, as written.
 */
package seq;

import java.io.File;
import java.util.List;

public class CommandSpec extends Setting {
    private String label;
    private int index;
    /**
     * Mode 2 is the default. The source-aware constructor may change it to 0, 1 or 3, and
     * describeParts treats only mode 2 as a bare switch.
     */
    private int mode = 2;

    public CommandSpec(String name, String description, boolean value, String label) {
        // Boolean setting whose comparison value starts as false. Only the source-aware
        // constructor may overwrite it with the given value.
        super(name, description, value, Boolean.valueOf(false));
        this.setLabel(label);
    }

    public CommandSpec(String name, String description, boolean value, String label, String source) {
        this(name, description, value, label);
        // The checks run in this order and the first table entry found in source wins. A source
        // matching several entries gets the earliest mode, and with no match the mode stays 2.
        if (source.contains(TEXT[3])) {
            mode = 1;
        } else if (source.contains(TEXT[8])) {
            mode = 0;
        } else if (source.contains(TEXT[4])) {
            mode = 2;
        } else if (source.contains(TEXT[7])) {
            mode = 3;
        }
        // In mode 2 the comparison value stays false, so describe leaves the setting out while it
        // is false. Other modes compare against the given value instead.
        if (mode != 2)
            setValue(Boolean.valueOf(value));
    }

    public CommandSpec(String name, String description, int min, int max, int current, int delta, int defaultValue) {
        super(name, description, min, max, current, delta, Integer.valueOf(defaultValue));
    }

    public CommandSpec(String name, String description, int min, int max, int current, int delta, int defaultValue, String label) {
        super(name, description, min, max, current, delta, Integer.valueOf(defaultValue));
        this.setLabel(label);
    }

    public CommandSpec(String name, String description, String[] options, String defaultValue, int index, String label) {
        super(name, description, options, defaultValue, defaultValue);
        // advanceState turns kind 2 into 3, so this constructor needs super to have produced kind
        // 2 and otherwise throws.
        this.advanceState();
        this.setIndex(index);
        this.setLabel(label);
    }

    public CommandSpec(String name, String description, String[] options, String selected, String label) {
        super(name, description, options, selected, selected);
        this.setLabel(label);
    }

    public CommandSpec(String name, String description, String[] options, String selected) {
        super(name, description, options, selected, selected);
    }

    public CommandSpec(String name, String description, List<File> files, String cmdName) {
        super(name, description, files);
        this.setLabel(cmdName);
    }

    public CommandSpec(String name, String description, float min, float max, float current, float delta, String cmdName) {
        super(name, description, min, max, current, delta);
        this.setLabel(cmdName);
    }

    @Override
    public Object getExtra() {
        // Kinds 2 and 3 both hold strings, and 3 is what the indexed options constructor produces.
        // Any other unknown kind throws with the kind in the message.
        switch (kind) {
            case 0:
                return getIntValue();
            case 1:
                return getFloatValue();
            case 2:
            case 3:
                return getStringValue();
            case 4:
                return getBoolValue();
            case 5:
                return getFiles();
            default:
                throw new RuntimeException(TEXT[1] + kind);
        }
    }

    /** A consumed option has no field in the form and is left out of the arguments. */
    public boolean isHidden() {
        return getConsumed();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String[] describe() {
        // With a zero guard each matching branch returns at once. With a nonzero guard the method
        // falls through to the label-and-value pair.
        int flag = Setting.getGuard();
        String[] retval = null;
        // A current value equal to the stored comparison value yields null, meaning no arguments.
        if (this.getExtra().equals(getValue())) {
            String blah = TEXT[5] + this.getExtra() + TEXT[6];
            if (flag == 0) {
                return null;
            }
        }
        // Without a label the value stands alone, so a current value of 5 gives an array holding
        // just "5".
        if (label == null) {
            retval = new String[]{this.getExtra().toString()};
            String blah = this.getExtra().toString();
            if (flag == 0) {
                return retval;
            }
        }
        // Boolean settings take their words from describeParts, which may itself return null.
        if (kind == 4) {
            retval = describeParts();
            joinParts(retval);
            if (flag == 0) {
                return retval;
            }
        }
        String blah = this.getLabel() + " " + this.getExtra().toString();
        // Example: label -n and value 3 give the pair -n, 3.
        retval = new String[]{getLabel(), this.getExtra().toString()};
        return retval;
    }

    public String[] describeParts() {
        int flag = Setting.getGuard();
        String[] entry = null;
        // Mode 2 is a plain switch: true gives the label alone, false gives null.
        if (mode == 2) {
            if (getBoolValue()) {
                entry = new String[]{getLabel()};
                if (flag == 0) {
                    return entry;
                }
            }
            if (flag == 0) {
                return null;
            }
        }
        // Other modes add a second word from modeLabel, which may be null.
        String modeValue = modeLabel();
        entry = new String[]{getLabel(), modeValue};
        return entry;
    }

    public String modeLabel() {
        // each mode only yields its text when the secondary branch flag is set
        int flag = Setting.getGuard();
        String result;
        if (mode == 1) {
            result = getBoolValue() ? "" : "";
            if (flag != 0)
                return result;
        }
        if (mode == 0) {
            result = getBoolValue() ? TEXT[0] : TEXT[9];
            if (flag != 0)
                return result;
        }
        // Mode 2, and modes 0 and 1 when they did not return above, end here with null.
        if (mode != 3) {
            return null;
        }
        result = getBoolValue() ? "" : "";
        if (flag != 0)
            return result;
        return null;
    }

    public String joinParts(String[] parts) {
        int flag = Setting.getGuard();
        // Each part is followed by one space, so a result always ends with a trailing space. A
        // nonzero guard stops after the first part, and null parts give the empty result when the
        // guard is zero.
        String theentry = ("");
        if (parts == null) {
            if (flag == 0) {
                return theentry;
            }
        }
        for (String part : parts) {
            theentry = (theentry + part + " ");
            if (flag != 0) {
                return theentry;
            }
        }
        return theentry;
    }

    public void advanceState() {
        // Only a kind-2 setting may advance. Anything else throws with the kind in the message.
        if (kind != 2) {
            throw new RuntimeException(TEXT[2] + kind);
        }
        kind = 3;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return super.toString() + (" ") + this.getName() + (" ") + this.getDescription();
    }

    public static boolean parseFlag(String s) {
        // null gives false. Otherwise the trimmed text is checked against two literals before
        // Boolean.parseBoolean, which yields true only for "true" in any letter case.
        if (s == null)
            return false;
        s = s.trim();
        if (("").equals(s)) {
            return true;
        } else if (("").equals(s)) {
            return false;
        } else {
            return Boolean.parseBoolean(s);
        }
    }

    private static final String[] TEXT;

    // decodes the string table in two passes with different keys
    static {
        String[] f = new String[10];
        int h = 0;
        String s = ("");
        int l = s.length();
        int i = 4, x = 0, q = -1;
        // Entries the loop never reaches keep the empty string rather than null.
        java.util.Arrays.fill(f, "");
        // Each chunk's length is read from the character after the previous chunk. Once the first
        // text is used up, the loop restarts once on the second text with chunk length 10 and key
        // 96.
        while (l > 0) {
            q++;
            String a = s.substring(q, q + i);
            switch (x) {
                case 0:
                    f[h++] = unscramble(56, toCharArrayXor(a));
                    break;
                default:
                    f[h++] = unscramble(96, toCharArrayXor(a));
                    break;
            }
            if ((q += i) < l)
                i = s.charAt(q);
            else if (x == 0) {
                s = ("");
                l = s.length();
                x++;
                i = 10;
                q = -1;
            } else
                break;
        }
        TEXT = f;
    }

    private static RuntimeException throwRE(RuntimeException x) {
        return x;
    }

    private static char[] toCharArrayXor(String s) {
        char[] x = s.toCharArray();
        // Single-character chunks get one extra xor before unscramble.
        if (x.length == 1) {
            x[0] = (char) (x[0] ^ 0x1d);
        }
        return x;
    }

    private static String unscramble(int m, char[] x) {
        for (int i = 0, l = x.length; i < l; i++) {
            // Each character is xored with m combined with a value that cycles over seven
            // positions, and the resulting string is interned.
            x[i] = (char) (x[i] ^ (m ^ (i % 7 == 0 ? 106 : i % 7 == 1 ? 81 : i % 7 == 2 ? 30 : i % 7 == 3 ? 33 : i % 7 == 4 ? 34 : i % 7 == 5 ? 120 : 29)));
        }
        return new String(x).intern();
    }
}
