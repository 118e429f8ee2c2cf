package seq;

public class Level2 implements Filter {
    private static final String[] labels;

    // Labels are unpacked from length-prefixed chunks of the packed text
    static {
        String[] parts = new String[2];
        int count = 0;
        String packed = "";
        int total = "".length();
        char chunkLength = '#';
        int pos = -1;
        java.util.Arrays.fill(parts, "");
        while (total > 0) {
            pos++;
            String label = processTokens(102, toXorChars(packed.substring(pos, pos + chunkLength)));
            parts[count++] = label;
            if ((pos += chunkLength) >= total) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        labels = parts;
    }

    private int threshold = 0;

    public Level2(int trustLevel) {
        this.threshold = trustLevel;
    }

    @Override
    public boolean accepts(SampleBuffer trustEntry) {
        return trustEntry.getLevel() >= threshold;
    }

    @Override
    public String getName() {
        return labels[0] + threshold + labels[1];
    }

    @Override
    public int getWeight() {
        return 1;
    }

    private static char[] toXorChars(String input) {
        char[] arr = input.toCharArray();
        if (arr.length == 1) {
            int idx = 'K' ^ arr[0];
            arr[0] = (char)idx;
        }
        return arr;
    }

    private static String processTokens(int seed, char[] tokens) {
        int total = tokens.length;
        int i = 0;
        int state = seed;
        while (total > i) {
            int op = i % 7;
            int mask;
            switch (op) {
                case 0: mask = 116; break;
                case 1: mask = 29; break;
                case 2: mask = 0x43; break;
                case 3: mask = 10; break;
                case 4: mask = 40; break;
                case 5: mask = 24; break;
                default: mask = 0x4b; break;
            }
            tokens[i] = (char)(tokens[i] ^ state ^ mask);
            ++i;
        }
        return new String(tokens).intern();
    }
}
