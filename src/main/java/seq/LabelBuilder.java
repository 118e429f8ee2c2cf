/*
 * Builds hyphen-separated text labels from optional parts and maps unit codes to text taken from a
 * string table. buildLabel appends each requested part in a fixed order. It uses appendSeparator
 * so that a hyphen goes before every part except the first, and it calls formatUnit for the unit
 * part. A static block fills the table and a four-entry selectedLabels view of it once, by slicing
 * two length-prefixed sources and passing each slice through toChars and decode.
 */
package seq;

public class LabelBuilder {

    /**
     * Only unit types 0, 1 and 2 are known. For these, counts 1 and 2 pick a table entry, and
     * every other count, negatives included, gives an empty string; type 1 maps both counts to
     * entry 8. Any other type is reported through App.reportError with the type appended, and
     * entry 7 is returned.
     */
    public static String formatUnit(int unitCount, short unitType) {
        String unknownUnit = LabelBuilder.labelTable[7];

        if (unitType == 0) {
            if (unitCount == 0) return "";
            if (unitCount == 1) return LabelBuilder.labelTable[1];
            if (unitCount == 2) return LabelBuilder.labelTable[5];
            if (unitCount == 3) return "";
            return "";
        }

        if (unitType == 2) {
            if (unitCount == 0) return "";
            if (unitCount == 1) return LabelBuilder.labelTable[9];
            if (unitCount == 2) return LabelBuilder.labelTable[3];
            if (unitCount == 3) return "";
            return "";
        }

        if (unitType == 1) {
            if (unitCount == 0) return "";
            if (unitCount == 1) return LabelBuilder.labelTable[8];
            if (unitCount == 2) return LabelBuilder.labelTable[8];
            if (unitCount == 3) return "";
            return "";
        }

        App.reportError(LabelBuilder.labelTable[2] + unitType);
        return unknownUnit;
    }

    /**
     * Appends a hyphen unless this is the first part, so ("ab", false) gives "ab-" and ("ab",
     * true) gives "ab".
     */
    public static String appendSeparator(String source, boolean first) {
        if (!first) {
            source += '-';
        }
        return source;
    }

    public static String buildLabel(boolean includeTitle, boolean includeAxis,
                                    boolean includeUnit, boolean includeStep,
                                    boolean includeRange, int unitCount,
                                    short unitType, String title, String axis,
                                    int step, int range) {

        // Read once up front; it only matters for the range part when unitType is 2.
        boolean movePastFirst = SequenceDialog.getEnabled();
        String temp = "";
        // Turns false after any included part, so the next included part is preceded by a hyphen.
        boolean first = true;

        // Parts are added in the order title, axis, step, range, unit, whatever the order of the
        // parameters. With title "A", axis "x" and step 4 requested, the result is "A-x-4"; with
        // no flag set, it is empty.
        if (includeTitle) {
            temp = temp + title;
            first = false;
        }

        if (includeAxis) {
            temp = LabelBuilder.appendSeparator(temp, first);
            temp = temp + axis;
            first = false;
        }

        if (includeStep) {
            temp = LabelBuilder.appendSeparator(temp, first);
            temp = temp + step;
            first = false;
        }

        if (includeRange) {
            temp = LabelBuilder.appendSeparator(temp, first);
            // For unit type 2 the range is written as step - range, followed directly, with no
            // separator, by step + range unless the flag is set. With step 10 and range 3 that
            // gives "713", or "7" when the flag is set. Other types write only step + range, which
            // here is "13".
            if (unitType == 2) {
                temp = temp + (step - range);
                if (!movePastFirst) {
                    temp = temp + (step + range);
                }
            }
            else {
                temp = temp + (step + range);
            }
            first = false;
        }

        // The unit part comes last, so first needs no update after it.
        if (includeUnit) {
            temp = LabelBuilder.appendSeparator(temp, first);
            temp = temp + LabelBuilder.formatUnit(unitCount, unitType);
        }

        return temp;
    }

    private static final String[] labelTable;

    /**
     * A package-visible four-entry view holding table entries 0, 4, 10 and 6 in that order; it
     * refers to the same String objects as labelTable.
     */
    static final String[] selectedLabels;

    // Decodes the string table from two length-prefixed sources.
    static {
        // Eleven slots. The first source starts with chunk length 5 and key 73, and the second
        // with 7 and 33; together they may supply at most eleven chunks before an index error.
        String[] temp = new String[11];
        int index = 0;
        String source = "";
        int length = source.length();
        int chunk = 5;
        int key = 73;
        boolean lastSource = false;
        int i = -1;
        java.util.Arrays.fill(temp, "");
        while (length > 0) {
            i++;
            temp[index++] = decode(key, toChars(source.substring(i, i + chunk)));
            i += chunk;
            if (i < length) {
                chunk = source.charAt(i);
                continue;
            }
            if (lastSource) {
                break;
            }
            lastSource = true;
            source = "";
            length = source.length();
            chunk = 7;
            key = 33;
            i = -1;
        }
        labelTable = temp;

        // Built only after labelTable is assigned, so it picks up the decoded entries.
        String[] selected = new String[4];
        selected[0] = labelTable[0];
        selected[1] = labelTable[4];
        selected[2] = labelTable[10];
        selected[3] = labelTable[6];
        selectedLabels = selected;
    }

    /**
     * A one-character literal gets an extra XOR with 0x4d; a longer one is returned as the new
     * array from toCharArray, unchanged.
     */
    private static char[] toChars(String literal) {
        char[] chars = literal.toCharArray();
        if (chars.length != 1) {
            return chars;
        }
        chars[0] ^= 0x4d;
        return chars;
    }

    // Each character is XORed with the key and a mask chosen by its position.
    private static String decode(int key, char[] chars) {
        // The mask cycles every seven positions, and cases 3 and 4 share 0x09. For example, offset
        // 10 gives remainder 3 and mask 0x09, and with key 73 (0x49) the character is XORed with
        // 0x40.
        int length = chars.length, offset = 0;

        while (length > offset) {
            int mask = -1;
            switch (offset % 7) {
            case 0:
                mask = 0x4c;
                break;
            case 1:
                mask = 0x4a;
                break;
            case 2:
                mask = 0x63;
                break;
            case 3:
                mask = 0x09;
                break;
            case 4:
                mask = 0x09;
                break;
            case 5:
                mask = 0x2c;
                break;
            default:
                mask = 0x4d;
            }

            chars[offset] ^= (char) (mask ^ key);
            offset++;
        }

        return new String(chars).intern();
    }
}
