/*
 * Holds a group of four ints, built either directly or by parsing four tokens from a string, and
 * turns them back into a string with serialize. The fields are private and have no setters, so
 * they never change after construction. getComponent gives 1-based access by position, which
 * RangePair uses to compare each of the four parts against its bounds. The one static string,
 * errorPrefix, is produced at class load by the same per-index XOR scheme the package's other
 * classes use, and it is printed ahead of an out-of-range position.
 */
package keyserver;

import java.util.StringTokenizer;

public class IntQuad {

    private int first,
                second,
                third,
                fourth;
    private static final String errorPrefix = xorDecode(88, toXorChars(""));

    public IntQuad(int first, int second, int third, int fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    /**
     * Reads exactly four tokens in order. Fewer tokens throw NoSuchElementException from
     * nextToken, a non-integer token throws NumberFormatException, and any tokens after the fourth
     * are ignored.
     */
    public IntQuad(String serial) {
        StringTokenizer st = new StringTokenizer(serial, "");
        first = Integer.parseInt(st.nextToken());
        second = Integer.parseInt(st.nextToken());
        third = Integer.parseInt(st.nextToken());
        fourth = Integer.parseInt(st.nextToken());
    }

    public String serialize() {
        // Starting the chain with a String literal makes every + concatenate the ints rather than
        // add them.
        return "" + first + "" + second + "" + third + "" + fourth;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public int getThird() {
        return third;
    }

    public int getFourth() {
        return fourth;
    }

    /**
     * Positions run from 1 to 4, so getComponent(3) returns third. Any other position, such as 0
     * or 5, prints errorPrefix followed by the position to standard error and returns 0.
     */
    public int getComponent(int position) {
        if (position == 1) {
            return getFirst();
        }
        if (position == 2) {
            return getSecond();
        }
        if (position == 3) {
            return getThird();
        }
        if (position == 4) {
            return getFourth();
        }
        System.err.println(errorPrefix + position);
        return 0;
    }

    private static char[] toXorChars(String sequence) {
        char[] chars = sequence.toCharArray();
        if (chars.length == 1)
            chars[0] ^= '\032';
        return chars;
    }

    /**
     * Each char is XORed with the key after the key is combined with a constant picked by the
     * index modulo 7; the result is interned.
     */
    private static String xorDecode(int key, char[] chars) {
        for (int i = 0; i < chars.length;) {
            char keyChar = (char)key;
            switch (i % 7) {
                case 4:
                    keyChar = (char)(keyChar ^ 27);
                    break;
                case 2:
                    keyChar = (char)(keyChar ^ 'G');
                    break;
                case 1:
                    keyChar = (char)(keyChar ^ '.');
                    break;
                case 6:
                    keyChar = (char)(keyChar ^ '\032');
                    break;
                case 3:
                    keyChar = (char)(keyChar ^ 'L');
                    break;
                case 5:
                    keyChar = (char)(keyChar ^ '`');
                    break;
                case 0:
                    keyChar = (char)(keyChar ^ '4');
                    break;
            }
            chars[i] ^= keyChar;
            i++;
        }
        return new String(chars).intern();
    }
}
