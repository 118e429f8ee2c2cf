package seq;

public class VerboseTask extends Command
{
    private boolean verbose;
    private static final String[] labels;
    
    protected VerboseTask(final String context) {
        super(VerboseTask.labels[1], context);
    }
    
    @Override
    public boolean execute() {
        if (this.verbose || AppRuntime.isHeadless()) {
            System.err.println(VerboseTask.labels[4]);
            if (!this.verbose && this.ctx.isDirty()) {
                AppRuntime.logDebug(VerboseTask.labels[5]);
            }
            return this.ctx.checkDone();
        }
        this.ctx.runAndVerify();
        return !this.ctx.isDirty();
    }
    
    @Override
    protected void validate() throws LoggedException {
        int expected = 0;
        final Marker[] markers = Command.markers();
        if (this.args.has(VerboseTask.labels[2])) {
            this.verbose = true;
            expected = 1;
            // the flag only stays set while the markers are set
            if (markers == null) {
                this.verbose = false;
            }
        }
        else {
            this.verbose = false;
        }
        if (this.args.remaining() != expected) {
            throw new LoggedException(VerboseTask.labels[3] + this.getName() + VerboseTask.labels[0] + this.args.first() + this.args.last());
        }
    }
    
    static {
        final String[] stringReg = new String[6];
        int decStrPtr = 0;
        String bkt = "";
        int len = bkt.length();
        char ch = '\u0002';
        int key = 32;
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
            ch = '\r';
            key = 33;
            bktPtr = -1;
        }
        labels = stringReg;
    }
    
    private static char[] stringToChars(final String input) {
        final char[] temp = input.toCharArray();
        if (temp.length == 1) {
            temp[0] ^= 0x14;
        }
        return temp;
    }
    
    private static String decodeString(final int seed, final char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            final int mask;
            switch (i % 7) {
                case 0: {
                    mask = 95;
                    break;
                }
                case 1: {
                    mask = 14;
                    break;
                }
                case 2: {
                    mask = 62;
                    break;
                }
                case 3: {
                    mask = 109;
                    break;
                }
                case 4: {
                    mask = 8;
                    break;
                }
                case 5: {
                    mask = 72;
                    break;
                }
                default: {
                    mask = 20;
                    break;
                }
            }
            chars[i] ^= (char)(seed ^ mask);
        }
        return new StringBuilder(new String(chars)).toString().intern();
    }
}
