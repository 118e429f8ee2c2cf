/*
 * A command that takes no positional arguments, adds one default option during validation, and at
 * run time passes an integer from that option to the context's restore check. The constructor
 * gives the parent the third label as the name. It also passes a one-element defaults array built
 * from the fourth label, so the static block must finish before any instance exists.
 */
package seq;

public class IntValueTask extends Command
{
    private static final String[] labels;
    private static final String[] defaults;
    
    public IntValueTask(final String context) {
        super(IntValueTask.labels[2], context, IntValueTask.defaults);
    }
    
    @Override
    public boolean execute() {
        // No message label is passed to checkCount here, and a false result stops the run.
        if (!this.checkCount(0, null)) {
            return false;
        }
        // This sentinel is passed on unchanged when the option is absent. A present option must
        // hold a decimal int, or parseInt throws NumberFormatException.
        int value = -1234588;
        if (this.args.has(IntValueTask.labels[3])) {
            value = Integer.parseInt(this.args.getString(IntValueTask.labels[3]));
        }
        return this.ctx.checkWithRestore(value, false);
    }
    
    @Override
    protected void validate() throws LoggedException {
        if (this.args.count() > 0) {
            // The error text is the first label, then the command's full name, then the second
            // label.
            throw new LoggedException(IntValueTask.labels[0] + this.getFullName() + IntValueTask.labels[1]);
        }
        // The defaults are added and the option set only after the count check passes, so execute
        // finds the option that validation put in place.
        this.args.add(IntValueTask.defaults);
        this.args.set(IntValueTask.labels[3]);
    }
    
    static {
        final String[] stringReg = new String[4];
        int decStrPtr = 0;
        String bkt = "";
        int len = bkt.length();
        char ch = '\u0017';
        int key = 92;
        int bktPtr = -1;
        boolean lastPart = false;
        java.util.Arrays.fill(stringReg, "");
        // The labels come from two packed strings, each a run of length-prefixed segments. The
        // first segment length of each string is preset in ch, and the key changes from 92 to 105
        // between the two strings.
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
            ch = '\u0010';
            key = 105;
            bktPtr = -1;
        }
        labels = stringReg;
        // defaults reads labels, so these two assignments must stay in this order.
        defaults = new String[] { IntValueTask.labels[3] };
    }
    
    private static char[] stringToChars(final String input) {
        final char[] temp = input.toCharArray();
        if (temp.length == 1) {
            temp[0] ^= 0x32;
        }
        return temp;
    }
    
    private static String decodeString(final int seed, final char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            final int mask;
            switch (i % 7) {
                case 0: {
                    mask = 35;
                    break;
                }
                case 1: {
                    mask = 54;
                    break;
                }
                case 2: {
                    mask = 13;
                    break;
                }
                case 3: {
                    mask = 103;
                    break;
                }
                case 4: {
                    mask = 66;
                    break;
                }
                case 5: {
                    mask = 93;
                    break;
                }
                default: {
                    mask = 50;
                    break;
                }
            }
            // The per-char key is the seed XOR a mask chosen by index mod 7. Index 7 wraps back to
            // the first mask.
            chars[i] ^= (char)(seed ^ mask);
        }
        return new StringBuilder(new String(chars)).toString().intern();
    }
}
