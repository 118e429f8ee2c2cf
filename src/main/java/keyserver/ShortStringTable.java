package keyserver;

import seq.ListenerHub;

/**
 * Translates two-character strings to and from shorts.
 */
class ShortStringTable {
    public final short codeA;
    public final short codeB;
    public final short codeC;
    public final short codeD;
    public final short codeE;
    public final short codeF;
    public final short codeG;
    public final short codeH;
    public final short codeI;
    public final short codeJ;
    public final short codeK;
    public final short codeL;
    public final short codeM;
    public final short codeN;
    public final short codeO;
    public final short codeP;
    public final short codeQ;
    public final short codeR;
    public final short codeS;
    public final short codeT;
    public final short codeU;
    public final short codeV;
    public final short codeW;
    public final short codeX;
    public final short codeY;
    public final short codeZ;
    public final short codeAA;
    public final short codeAB;
    public final short codeAC;
    public final short codeAD;
    public final short codeAE;

    private static ShortStringTable instance;
    private final String[] stringCache;

    private static final String[] STRINGS;

    static {
        String[] ss = new String[32];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        char size = '\u0002';
        int pos = -1;
        java.util.Arrays.fill(ss, "");
        while (length > 0) {
            pos++;
            ss[count++] = decode(108, unmask(data.substring(pos, pos + size)));
            if ((pos += size) >= length) {
                break;
            }
            size = data.charAt(pos);
        }
        String data2 = "";
        int length2 = "".length();
        char size2 = '\u0002';
        int pos2 = -1;
        while (length2 > 0) {
            pos2++;
            ss[count++] = decode(125, unmask(data2.substring(pos2, pos2 + size2)));
            if ((pos2 += size2) >= length2) {
                break;
            }
            size2 = data2.charAt(pos2);
        }
        STRINGS = ss;
    }

    ShortStringTable() {
        final String[] ss = STRINGS;
        this.codeA = parseCode(ss[30]);
        this.codeB = parseCode(ss[12]);
        this.codeC = parseCode(ss[9]);
        this.codeD = parseCode(ss[19]);
        this.codeE = parseCode(ss[20]);
        this.codeF = parseCode(ss[16]);
        boolean debugDisabled = DebugAwareException.isNotEnabled();
        this.codeG = parseCode(ss[14]);
        this.codeH = parseCode(ss[31]);
        this.codeI = parseCode(ss[15]);
        this.codeJ = parseCode(ss[1]);
        this.codeK = parseCode(ss[6]);
        this.codeL = parseCode(ss[4]);
        this.codeM = parseCode(ss[8]);
        this.codeN = parseCode(ss[10]);
        this.codeO = parseCode(ss[25]);
        this.codeP = parseCode(ss[27]);
        this.codeQ = parseCode(ss[7]);
        this.codeR = parseCode(ss[3]);
        this.codeS = parseCode(ss[2]);
        this.codeT = parseCode(ss[29]);
        this.codeU = parseCode(ss[11]);
        this.codeV = parseCode(ss[23]);
        this.codeW = parseCode(ss[0]);
        this.codeX = parseCode(ss[24]);
        this.codeY = parseCode(ss[5]);
        this.codeZ = parseCode(ss[26]);
        this.codeAA = parseCode(ss[22]);
        this.codeAB = parseCode(ss[13]);
        this.codeAC = parseCode(ss[18]);
        this.codeAD = parseCode(ss[21]);
        this.codeAE = parseCode(ss[17]);

        this.stringCache = new String[Short.MAX_VALUE];
        if (debugDisabled) {
            return;
        }
        boolean isRecursionFlagEnabled = ListenerHub.isEnabled();
        ListenerHub.setDisabled(!isRecursionFlagEnabled);
    }

    public static ShortStringTable getInstance() {
        if (instance == null) {
            instance = new ShortStringTable();
        }
        return instance;
    }

    public short parseCode(String s) {
        if (s.length() != 2) {
            throw new IllegalArgumentException(STRINGS[28] + s);
        }
        return (short) (s.charAt(1) << 8 | s.charAt(0));
    }

    /**
     * Obtain the string associated to a short value, caching the result.
     *
     * @param value short code
     * @return string for that code
     */
    public String getString(short value) {
        String s = stringCache[value];
        if (s == null) {
            byte[] b = new byte[2];
            b[0] = (byte) (value & 0xFF);
            b[1] = (byte) ((value >> 8) & 0xFF);
            s = TextUtil.bytesToString(b);
            stringCache[value] = s;
        }
        return s;
    }

    private static IllegalArgumentException passThrough(IllegalArgumentException _e) {
        return _e;
    }

    private static char[] unmask(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 4;
        }
        return cs;
    }

    // Reverses the XOR masking of the packed string table.
    private static String decode(int key, char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 44;
                    break;
                case 1:
                    mask = 124;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 47;
                    break;
                case 4:
                    mask = 73;
                    break;
                case 5:
                    mask = 94;
                    break;
                default:
                    mask = 4;
                    break;
            }
            cs[i] = (char) (cs[i] ^ (key ^ mask));
        }
        return new String(cs).intern();
    }
}
