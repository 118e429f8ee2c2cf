/*
 * A command with no arguments of its own, whose run is a single call to the context's count check.
 * validate only calls checkMinimum. Its one name label is decoded in the static initializer before
 * any instance can use it.
 */
package seq;

public class SimpleTask extends Command
{
    private static final String label;
    
    public SimpleTask(final String context) {
        super(SimpleTask.label, context);
    }
    
    @Override
    public boolean execute() {
        // Returns whatever checkCounts reports, with no checkCount call beforehand.
        return this.ctx.checkCounts();
    }
    
    @Override
    protected void validate() throws LoggedException {
        this.checkMinimum();
    }
    
    static {
        // Only one packed label exists here, so there is no segment loop. The string goes straight
        // through stringToChars and then decodeString with seed 59.
        label = decodeString(59, stringToChars(""));
    }
    
    private static char[] stringToChars(final String input) {
        final char[] temp = input.toCharArray();
        // A one-char input gets this extra XOR before decodeString applies the per-index masks.
        if (temp.length == 1) {
            temp[0] ^= 0x56;
        }
        return temp;
    }
    
    private static String decodeString(final int seed, final char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            final int mask;
            switch (i % 7) {
                case 0: {
                    mask = 73;
                    break;
                }
                case 1: {
                    mask = 10;
                    break;
                }
                case 2: {
                    mask = 60;
                    break;
                }
                case 3: {
                    mask = 74;
                    break;
                }
                case 4: {
                    mask = 69;
                    break;
                }
                case 5: {
                    mask = 4;
                    break;
                }
                default: {
                    mask = 86;
                    break;
                }
            }
            // Index 6 and every index of the form 7k+6 fall to the default mask.
            chars[i] ^= (char)(seed ^ mask);
        }
        return new StringBuilder(new String(chars)).toString().intern();
    }
}
