/*
 * Defines a command with no arguments that runs the shared context's format check with no mode,
 * flushes the context's document, and returns the check's result. The command name and a message
 * are read from a label table. That table is built once, when the class loads, and the constructor
 * passes its first entry to the parent as the name.
 */
package seq;

public class FlagTask extends Command
{
    private static final String[] labels;
    
    protected FlagTask(final String context) {
        super(FlagTask.labels[0], context);
    }
    
    @Override
    public boolean execute() {
        // checkCount gets 0 and the second label. A false result ends the run before the format
        // check and the flush.
        if (!this.checkCount(0, FlagTask.labels[1])) {
            return false;
        }
        // The result is saved before the flush, so the document is flushed whether the check
        // passes or fails.
        final boolean flag = this.ctx.checkFormat(null);
        this.ctx.getDocument().flush();
        return flag;
    }
    
    @Override
    protected void validate() throws LoggedException {
        this.checkMinimum();
    }
    
    static {
        final String[] stringReg = new String[2];
        int decStrPtr = 0;
        final String bkt = "";
        final int len = bkt.length();
        char ch = '\b';
        int bktPtr = -1;
        java.util.Arrays.fill(stringReg, "");
        // The first segment's length is the preset ch. After that, each length is stored as the
        // char just before its segment, which the ++ at the top of the loop steps over. Slots the
        // loop never reaches keep the empty string set by the fill.
        while (len > 0) {
            ++bktPtr;
            final String dec = bkt.substring(bktPtr, bktPtr + ch);
            stringReg[decStrPtr++] = decodeString(86, stringToChars(dec));
            if ((bktPtr += ch) >= len) {
                break;
            }
            ch = bkt.charAt(bktPtr);
        }
        labels = stringReg;
    }
    
    private static char[] stringToChars(final String input) {
        final char[] temp = input.toCharArray();
        // Only a one-char segment gets this extra XOR, so such a label is masked twice: here and
        // in decodeString.
        if (temp.length == 1) {
            temp[0] ^= 0x27;
        }
        return temp;
    }
    
    private static String decodeString(final int seed, final char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            final int mask;
            switch (i % 7) {
                case 0: {
                    mask = 34;
                    break;
                }
                case 1: {
                    mask = 74;
                    break;
                }
                case 2: {
                    mask = 103;
                    break;
                }
                case 3: {
                    mask = 123;
                    break;
                }
                case 4: {
                    mask = 84;
                    break;
                }
                case 5: {
                    mask = 50;
                    break;
                }
                default: {
                    mask = 39;
                    break;
                }
            }
            // Each char is XORed with the seed combined with one of seven masks chosen by index
            // mod 7. Index 9 therefore uses the third mask. XOR undoes itself, so the same step
            // both packs and unpacks.
            chars[i] ^= (char)(seed ^ mask);
        }
        return new StringBuilder(new String(chars)).toString().intern();
    }
}
