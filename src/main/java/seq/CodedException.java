package seq;

public class CodedException extends Exception {
    private Task source;
    private int code;
    public static String label;
    private static final String[] messageTable;

    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = ' ';
        int index = -1;
        java.util.Arrays.fill(decoded, "");
        outer:
        while (true) {
            int key = 94;
            index++;
            String segment = packedLength > 0 ? packed.substring(index, index + segmentLength) : "";
            int stage = -1;
            while (true) {
                String value = decodeString(key, toXorChars(segment));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += segmentLength) < packedLength) {
                            segmentLength = packed.charAt(index);
                            break;
                        }
                        messageTable = decoded;
                        label = messageTable[1];
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += segmentLength) < packedLength) {
                            segmentLength = packed.charAt(index);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        segmentLength = '\u0007';
                        index = -1;
                        break;
                }
                key = 123;
                index++;
                segment = packedLength > 0 ? packed.substring(index, index + segmentLength) : "";
                stage = 0;
            }
        }
    }

    public CodedException(Task marker, int n, String string) {
        super(string);
        this.source = marker;
        this.code = n;
    }

    public String getDescription() {
        switch (this.code) {
            case 0: {
                return label;
            }
            case 1: {
                return new StringBuilder().append(messageTable[0]).append(this.source.getName()).append(messageTable[4]).append(this.source.getText()).append(messageTable[3]).append(messageTable[5]).append(messageTable[2]).toString();
            }
            case 2: {
                return messageTable[7];
            }
        }
        return messageTable[6];
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x70;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 34;
                    break;
                case 4:
                    mask = 123;
                    break;
                case 5:
                    mask = 55;
                    break;
                default:
                    mask = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
