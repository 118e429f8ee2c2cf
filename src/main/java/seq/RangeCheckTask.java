/*
 * A command like the integer value one, but routed to the context's level check. Validation
 * rejects positional arguments and adds a single default option, and execute parses that option
 * into an int for checkWithLevel. The name, option key and error text come from a label table
 * built in the static block. The defaults array is built from that table, so the table must be
 * ready first.
 */
package seq;

public class RangeCheckTask extends Command
{
    private static final String[] labels;
    private static final String[] defaults;
    
    protected RangeCheckTask(final String context) {
        super(RangeCheckTask.labels[0], context, RangeCheckTask.defaults);
    }
    
    @Override
    protected boolean execute() {
        // markers are fetched before the count check because the check's failure only counts when
        // they exist.
        final Marker[] markers = Command.markers();
        // a failed count check only stops here while the markers are set
        if (!this.checkCount(0, null) && markers != null) {
            return false;
        }
        // Sentinel used when the option is missing. A present non-numeric value makes parseInt
        // throw NumberFormatException.
        int value = -1234588;
        if (this.args.has(RangeCheckTask.labels[1])) {
            value = Integer.parseInt(this.args.getString(RangeCheckTask.labels[1]));
        }
        return this.ctx.checkWithLevel(value, false);
    }
    
    @Override
    protected void validate() throws LoggedException {
        final int count = this.args.count();
        // num offsets the label indexes, so the message is label 3, then the full name, then label
        // 2.
        final int num = 2;
        if (count > 0) {
            throw new LoggedException(RangeCheckTask.labels[num + 1] + this.getFullName() + RangeCheckTask.labels[num]);
        }
        // Reached only with zero positional arguments. The default list is added, and the option
        // keyed by the second label is set.
        this.args.add(RangeCheckTask.defaults);
        this.args.set(RangeCheckTask.labels[1]);
    }
    
    static {
        final String[] stringReg = new String[4];
        int decStrPtr = 0;
        String bkt = "";
        int len = bkt.length();
        char ch = '\u0012';
        int key = 61;
        int bktPtr = -1;
        boolean lastPart = false;
        java.util.Arrays.fill(stringReg, "");
        // Segments are length-prefixed. When the first string runs out, lastPart switches to the
        // second string, with key 17 and a preset length of 30; the next time a string runs out,
        // the loop ends.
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
            ch = '\u001e';
            key = 17;
            bktPtr = -1;
        }
        labels = stringReg;
        // Built after labels, so it holds the decoded option key, the same key execute looks up.
        defaults = new String[] { RangeCheckTask.labels[1] };
    }
    
    private static char[] stringToChars(final String input) {
        final char[] temp = input.toCharArray();
        if (temp.length == 1) {
            temp[0] ^= 0x66;
        }
        return temp;
    }
    
    private static String decodeString(final int seed, final char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            final int mask;
            switch (i % 7) {
                case 0: {
                    mask = 116;
                    break;
                }
                case 1: {
                    mask = 20;
                    break;
                }
                case 2: {
                    mask = 2;
                    break;
                }
                case 3: {
                    mask = 62;
                    break;
                }
                case 4: {
                    mask = 104;
                    break;
                }
                case 5: {
                    mask = 13;
                    break;
                }
                default: {
                    mask = 102;
                    break;
                }
            }
            // Each char is XORed with the seed combined with the mask for its index mod 7. Index 8
            // uses the second mask.
            chars[i] ^= (char)(seed ^ mask);
        }
        return new StringBuilder(new String(chars)).toString().intern();
    }
}
