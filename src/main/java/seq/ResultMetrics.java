package seq;

class ResultMetrics {
    private int width;
    private int height;
    private double scale;
    private double offset;
    double weight;
    final DnaSegmenter owner;
    private static final String[] NAMES;

    // Decodes the packed label table
    static {
        final String[] decoded = new String[3];
        int count = 0;
        final String encoded = "";
        final int encodedLength = "".length();
        char chunkLength = '\u0006';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        while (encodedLength > 0) {
            pos++;
            final String value = decodeString(43, toPaddedChars(encoded.substring(pos, pos + chunkLength)));
            decoded[count++] = value;
            if ((pos += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        NAMES = decoded;
    }

    ResultMetrics(final DnaSegmenter owner) {
        this.owner = owner;
        this.weight = 0.0;
    }

    protected int getWidth() {
        return this.width;
    }

    protected void setWidth(final int width) {
        this.width = width;
    }

    protected int getHeight() {
        return this.height;
    }

    protected void setHeight(final int height) {
        this.height = height;
    }

    protected double getScale() {
        return this.scale;
    }

    protected void setScale(final double scale) {
        this.scale = scale;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(ResultMetrics.NAMES[0]).append(this.getWidth()).append(ResultMetrics.NAMES[1]).append(this.getHeight()).append(ResultMetrics.NAMES[2]).append(this.getScale()).toString();
    }

    private double getOffset() {
        return this.offset;
    }

    private void setOffset(final double offset) {
        this.offset = offset;
    }

    static void assignOffset(final ResultMetrics dif, final double offset) {
        dif.setOffset(offset);
    }

    static double readOffset(final ResultMetrics dif) {
        return dif.getOffset();
    }

    private static char[] toPaddedChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'Q';
        }
        return chars;
    }

    private static String decodeString(final int x, final char[] A) {
        final int n = A.length;
        for (int i = 0; i < n; ++i) {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 36;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 84;
                    break;
                case 4:
                    mask = 23;
                    break;
                case 5:
                    mask = 113;
                    break;
                default:
                    mask = 81;
                    break;
            }
            A[i] = (char) (A[i] ^ (x ^ mask));
        }
        return new String(A).intern();
    }
}
