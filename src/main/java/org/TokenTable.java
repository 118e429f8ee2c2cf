/*
 * Holds a static list of names that is built once when the class loads, and maps small integer
 * indices to strings through getName and indexOfName. The static initializer decodes chunks of
 * encoded text into a 36-slot scratch array. It then copies those slots, in a fixed permuted
 * order, into table positions 1 to 37. Slot 0 holds null and slot 35 holds an empty string.
 * decodeChars and decrypt are called only from that initializer.
 */
package org;

import java.util.ArrayList;

public class TokenTable
{

    private static final ArrayList<String> table;

    /**
     * Scans linearly from index 0 and returns the first match, or -1 if there is none. Because
     * name.equals(null) is false, index 0 never matches, and a null name throws
     * NullPointerException.
     */
    public static int indexOfName(String name) {
        for(int i=0; i < getTable().size(); i++) {
            if(name.equals(getTable().get(i)))
                return i;
        }
        return -1;
    }

    public static ArrayList<String> getTable() {
        return table;
    }

    /**
     * Index 0 returns null, and any index outside 0..37 throws IndexOutOfBoundsException.
     */
    public static String getName(int i) {
        return getTable().get(i);

    }

    static {
        // The first chunk is 14 characters long. The character that follows each chunk gives the
        // next chunk's length, and each chunk passes through decodeChars and then decrypt with key
        // 3.
        String reject[] = new String[36];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int chunk = 14;
        int pos = -1;
        // Pre-filling means any slot the loops do not reach reads as an empty string rather than
        // null when it is copied into the table.
        java.util.Arrays.fill(reject, "");
        while (length > 0) {
            pos++;
            reject[count++] = decrypt(3, decodeChars(encoded.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length)
                break;
            chunk = encoded.charAt(pos);
        }
        // This second pass uses a first chunk of 11 and key 61, and it continues filling reject
        // from where count stopped.
        String encoded2 = "";
        int length2 = encoded2.length();
        int chunk2 = 11;
        int pos2 = -1;
        while (length2 > 0) {
            pos2++;
            reject[count++] = decrypt(61, decodeChars(encoded2.substring(pos2, pos2 + chunk2)));
            if ((pos2 += chunk2) >= length2)
                break;
            chunk2 = encoded2.charAt(pos2);
        }
        table = ListFactory.newList();

        // Putting null at index 0 makes real entries start at 1. Each add(i, ...) inserts at the
        // current size, so it appends and the index equals the position.
        table.add(null);
        table.add(1, reject[18]);
        table.add(2, reject[19]);
        table.add(3, reject[14]);
        table.add(4, reject[16]);
        table.add(5, reject[35]);
        table.add(6, reject[22]);
        table.add(7, reject[13]);
        table.add(8, reject[30]);
        table.add(9, reject[15]);
        table.add(10, reject[4]);
        table.add(11, reject[29]);
        table.add(12, reject[23]);
        table.add(13, reject[10]);
        table.add(14, reject[34]);
        table.add(15, reject[26]);
        table.add(16, reject[28]);
        table.add(17, reject[1]);
        table.add(18, reject[0]);
        table.add(19, reject[20]);
        table.add(20, reject[32]);
        table.add(21, reject[17]);
        table.add(22, reject[5]);
        table.add(23, reject[12]);
        table.add(24, reject[6]);
        table.add(25, reject[24]);
        table.add(26, reject[33]);
        table.add(27, reject[31]);
        table.add(28, reject[25]);
        table.add(29, reject[21]);
        table.add(30, reject[27]);
        table.add(31, reject[9]);
        table.add(32, reject[11]);
        table.add(33, reject[2]);
        table.add(34, reject[3]);
        table.add(35, "");
        table.add(36, reject[8]);
        table.add(37, reject[7]);
    }

    /**
     * Only a single-character chunk is altered here, by XOR with a constant; longer chunks pass
     * through unchanged.
     */
    private static char[] decodeChars(String _name) {
        char[] _tempArray = _name.toCharArray();
        if (_tempArray.length == 1) {
            _tempArray[0] = (char) (_tempArray[0] ^ 122);
        }
        return _tempArray;
    }

    /**
     * XORs each character in place with the key combined with one of seven constants, chosen by
     * position modulo 7 (position 6 falls to the default). It then interns the result so equal
     * strings share one instance.
     */
    private static String decrypt(int _targetLength, char[] _charArray) {
        for(int _i = 0, _j = _charArray.length; _j > _i; _i++) {
            switch(_i % 7) {
                case 1:
                    _charArray[_i] ^= (_targetLength ^ 57);
                    break;
                case 2:
                    _charArray[_i] ^= (_targetLength ^ 52);
                    break;
                case 3:
                    _charArray[_i] ^= (_targetLength ^ 97);
                    break;
                case 4:
                    _charArray[_i] ^= (_targetLength ^ 113);
                    break;
                case 0:
                    _charArray[_i] ^= (_targetLength ^ 58);
                    break;
                case 5:
                    _charArray[_i] ^= (_targetLength ^ '\u0066');
                    break;
                default:
                    _charArray[_i] ^= (_targetLength ^ 122);
                    break;
            }
        }
        return new String(_charArray).intern();
    }
}
