/*
 * A command that accepts at most one positional argument and passes it, as a mode, to the
 * context's format check. The argument is forwarded only while markers exist; otherwise the check
 * runs with null, the same call the flag command makes. The name is the second label, and labels
 * 0, 2 and 3 supply message text.
 */
package seq;

public class SingleArgTask extends Command
{
    private static final String[] labels;
    
    protected SingleArgTask(final String text) {
        super(SingleArgTask.labels[1], text);
    }
    
    @Override
    public boolean execute() {
        final Marker[] markers = Command.markers();
        // When checkCount, given the fourth label, returns false, the method returns false without
        // calling checkFormat.
        if (this.checkCount(0, SingleArgTask.labels[3])) {
            // mode stays null when no argument was given.
            String mode = null;
            if (this.args.count() > 0) {
                mode = this.args.argAt(0);
                // the argument is only passed on while the markers are set
                if (markers == null) {
                    mode = null;
                }
            }
            return this.ctx.checkFormat(mode);
        }
        return false;
    }
    
    @Override
    protected void validate() throws LoggedException {
        // Zero or one argument passes. Two or more throw with a message built from label 0, the
        // short name, label 2 and args.size().
        if (this.args.count() > 1) {
            throw new LoggedException(SingleArgTask.labels[0] + this.getName() + SingleArgTask.labels[2] + this.args.size() + "");
        }
    }
    
    static {
        final String[] stringReg = new String[4];
        int decStrPtr = 0;
        // Two packed strings, as in the other tasks. The first uses key 68 and a preset segment
        // length of 35; the second uses key 8 and a length of 28.
        String bkt = "";
        int len = bkt.length();
        char ch = '#';
        int key = 68;
        int bktPtr = -1;
        boolean lastPart = false;
        java.util.Arrays.fill(stringReg, "");
        while (len > 0) {
            ++bktPtr;
            final String dec = bkt.substring(bktPtr, bktPtr + ch);
            stringReg[decStrPtr++] = decodeString(key, stringToChars(dec));
            if ((bktPtr += ch) < len) {
                ch = bkt.charAt(bktPtr);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the remaining labels are packed in a second string with another key
            lastPart = true;
            bkt = "";
            len = bkt.length();
            ch = '\u001c';
            key = 8;
            bktPtr = -1;
        }
        labels = stringReg;
    }
    
    private static char[] stringToChars(final String input) {
        final char[] temp = input.toCharArray();
        if (temp.length == 1) {
            // Only a one-char segment gets this extra XOR, on top of the per-index mask in
            // decodeString.
            temp[0] ^= 0x4b;
        }
        return temp;
    }
    
    private static String decodeString(final int seed, final char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            final int mask;
            switch (i % 7) {
                case 0: {
                    mask = 46;
                    break;
                }
                case 1: {
                    mask = 95;
                    break;
                }
                case 2: {
                    mask = 35;
                    break;
                }
                case 3: {
                    mask = 96;
                    break;
                }
                case 4: {
                    mask = 86;
                    break;
                }
                case 5: {
                    mask = 2;
                    break;
                }
                default: {
                    mask = 75;
                    break;
                }
            }
            // The key for each char is the seed XOR the mask for its index mod 7. Index 14 uses
            // the first mask again.
            chars[i] ^= (char)(seed ^ mask);
        }
        return new StringBuilder(new String(chars)).toString().intern();
    }
}
