package keyserver;

public class Tally implements Comparable {

    private int forward;
    private int backward;
    private int first;
    private int last;
    private static final String[] messages;

    // Decodes the packed message table; each chunk is preceded by its length character.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0006';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        while (packedLength > 0) {
            pos++;
            decoded[count++] = decodeChars(95, toXorChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        messages = decoded;
    }

    public Tally(int first, int last) {
        forward = 0;
        backward = 0;
        this.first = first;
        this.last = last;
    }

    public Tally(int first, int last, int forward, int backward) {
        this.forward = forward;
        this.backward = backward;
        this.first = first;
        this.last = last;
    }

    public void record(boolean isOnBackwardStrand) {
        int flag = KeyIndex.computeFlag();
        if (isOnBackwardStrand) {
            backward++;
            if (flag != 0) {
                return;
            }
        }
        forward++;
    }

    public int getFirst() {
        return first;
    }

    public int getLast() {
        return last;
    }

    public int getPreferred() {
        if (isBackwardAhead()) {
            return backward;
        }
        return forward;
    }

    public boolean isBackwardAhead() {
        return backward > forward;
    }

    @Override
    public int compareTo(Object otherObj) {
        try {
            return ((Tally) otherObj).getPreferred() - getPreferred();
        } catch (ClassCastException cce) {
            System.err.println(cce);
            System.err.println(messages[0] + this);
            System.err.println(messages[1] + otherObj);
            throw cce;
        }
    }

    public int getForward() {
        return forward;
    }

    public int getBackward() {
        return backward;
    }

    private static char[] toXorChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 6;
        }
        return chars;
    }

    private static String decodeChars(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 65;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 13;
                    break;
                case 4:
                    mask = 79;
                    break;
                case 5:
                    mask = 20;
                    break;
                default:
                    mask = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
