package seq;

import java.util.Vector;

/**
 * Lookup tables pairing keys with category values.
 */
public class LookupTable {

    public static String[] keys;
    public static String[] values;
    public static String[] distinctValues;

    private static final String[] keyData;

    private static final String[] valueData;

    private static final String[] strings;

    static {

        // Strings are decoded from two encrypted chunks, each with its own key.
        String[] decoded = new String[72];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u000b';
        int index = -1;
        java.util.Arrays.fill(decoded, "");
        next: while (dataLength > 0) {
            int key = 60;
            index++;
            String chunk = data.substring(index, index + chunkLength);
            int state = -1;
            while (true) {
                String string = decode(key, toChars(chunk));
                switch (state) {
                case 0:
                    decoded[count++] = string;
                    if ((index += chunkLength) < dataLength) {
                        chunkLength = data.charAt(index);
                        break;
                    }
                    break next;
                default:
                    decoded[count++] = string;
                    if ((index += chunkLength) < dataLength) {
                        chunkLength = data.charAt(index);
                        continue next;
                    }
                    data = "";
                    dataLength = "".length();
                    chunkLength = '\u000e';
                    index = -1;
                    break;
                }
                key = 109;
                index++;
                chunk = data.substring(index, index + chunkLength);
                state = 0;
            }
        }

        strings = decoded;
        keys = null;
        values = null;
        distinctValues = null;

        keyData = new String[] {
            strings[69],
            strings[42],
            strings[16],
            strings[8],
            strings[10],
            strings[50],
            strings[47],
            strings[64],
            strings[58],
            strings[30],
            strings[28],
            strings[24],
            strings[59],
            strings[43],
            strings[38],
            strings[6],
            strings[19],
            strings[48],
            strings[27],
            strings[41],
            strings[49],
            strings[15],
            strings[52],
            strings[7],
            strings[32],
            strings[21],
            strings[11],
            strings[39],
            strings[63],
            strings[55],
            strings[61],
            strings[53],
            strings[60],
            strings[18],
            strings[9],
            strings[45],
            strings[3],
            strings[25],
            strings[2],
            strings[37],
            strings[31],
            strings[40],
            strings[4],
            strings[35],
            strings[26],
            strings[20],
            strings[70],
            strings[68],
            strings[51],
            strings[14],
            strings[5],
            strings[54],
            strings[23],
            strings[71],
            strings[44],
            strings[67],
            strings[56],
            strings[29],
            strings[57],
            strings[33],
            strings[13],
            strings[65],
            strings[0],
            strings[1],
            strings[36],
            strings[62],
        };

        valueData = new String[] {
            "", "", "", "", "", "", "", strings[46], strings[46], "", strings[22], "", "", "", "",
            strings[46], strings[46], strings[66], strings[46], strings[46], strings[46], strings[46], strings[46], strings[46], strings[46],
            strings[46], strings[46], strings[46], strings[46], strings[46], strings[46], strings[46], "", "", strings[46], strings[46], "",
            "", strings[46], strings[22], strings[22], strings[17], strings[17], strings[17], strings[46], "", "", strings[46], strings[46],
            strings[46], strings[46], strings[46], strings[46], strings[46], strings[46], "", "", "", "", "", strings[66], "", "",
            "", strings[66], strings[34],
        };

    }

    public static String[] getKeys() {
        if (keys == null) {
            loadTables();
        }

        return keys;
    }

    public static String[] findKeys(String value) {
        final String[] s = Task.getStrings();
        if (keys == null) {
            loadTables();
        }

        boolean continueLoop = false;
        Vector<String> result = new Vector<>();
        for (int index = 0; index < keys.length; index++) {

            continueLoop = values[index].equals(value);
            if (continueLoop) {
                result.add(keys[index]);
            }

        }

        String[] results = new String[result.size()];
        result.copyInto(results);
        return results;
    }

    private static void loadTables() {
        keys = keyData;
        values = valueData;

        findDistinctValues();
    }

    private static void findDistinctValues() {

        final String[] s = Task.getStrings();

        boolean existing = false;
        String thisValue;
        Vector<String> discreteValues = new Vector<String>();

        for (int index = 0; index < values.length; index++) {

            thisValue = values[index];
            existing = isNonBlank(thisValue);
            if (existing) {
                if (!discreteValues.contains(thisValue)) {
                    discreteValues.add(thisValue);
                }
            }

        }

        distinctValues = new String[discreteValues.size()];
        discreteValues.copyInto(distinctValues);

    }

    public static String[] getDistinctValues() {
        if (values == null) {
            loadTables();
        }
        return distinctValues;
    }

    public static String findValue(String symbol) {
        final String[] s = Task.getStrings();

        boolean doesItEquall = false;

        if (keys == null) {
            return null;
        }

        for (int index = 0; index < keys.length; index++) {
            doesItEquall = symbol.equalsIgnoreCase(keys[index]);
            if (doesItEquall) {
                return values[index];
            }

        }

        return null;
    }

    public static boolean isNonBlank(String string) {
        boolean isValid = string != null && string.trim().length() >= 1;
        if (!isValid) {
            return false;
        }
        return true;
    }

    public static boolean isMarked(Task task) {
        if (keys == null) {
            loadTables();
        }
        String result = findValue(task.getCategory());
        return isFlagged(result);
    }

    private static boolean isFlagged(String result) {
        if (result == null) {
            return false;
        }

        boolean nonZone = result.equals(strings[12]) || result.equals(strings[46]);
        if (!nonZone) {
            return false;
        }
        return true;
    }

    public static String[] getVisibleKeys() {
        final String[] s = Task.getStrings();

        if (keys == null) {
            loadTables();
        }

        boolean enabled = false;
        Vector<String> result = new Vector<>();

        for (int index = 0; index < keys.length; index++) {

            enabled = isFlagged(values[index]);
            if (enabled
                    && !keys[index].equals(strings[6])
                    && !keys[index].equals(strings[19])
                    && !keys[index].equals(strings[27])) {
                result.add(keys[index]);
            }
        }

        String[] results = new String[result.size()];
        result.copyInto(results);
        return results;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();

        // single-character chunks get an extra XOR
        if (chars.length == 1) {
            int three = 3;
            chars[0] ^= three;
        }

        return chars;
    }

    private static String decode(int function, final char[] array) {
        int i = array.length;
        char[] c = array;
        int f = function;
        for (int x = 0; i > x; x++) {
            c[x] = (char) (c[x] ^ (f ^ (x % 7 == 0 ? 92 : x % 7 == 1 ? 120 : x % 7 == 2 ? 35 : x % 7 == 3 ? 22 : x % 7 == 4 ? 37 : x % 7 == 5 ? 79 : 3)));
        }

        return new String(c).intern();
    }
}
