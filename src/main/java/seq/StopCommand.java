/*
 * A command whose result is the value of ResizeListener4.isStoppable, with only the minimum
 * argument check.
 */
package seq;

public class StopCommand
extends Command {
    /**
     * The command name is computed once at class load by mask and unmask.
     */
    private static final String TEXT = StopCommand.unmask(41, StopCommand.mask(""));

    protected StopCommand(String string) {
        super(TEXT, string);
    }

    @Override
    public boolean execute() {
        // No state changes here; the return value is whatever isStoppable reports.
        return ResizeListener4.isStoppable();
    }

    @Override
    protected void validate() throws LoggedException {
        this.checkMinimum();
    }

    /**
     * Changes only a one-character string, by XOR with a constant.
     */
    private static char[] mask(String string) {
        char[] arrc = string.toCharArray();
        if (arrc.length == 1) {
            arrc[0] ^= 0x29;
        }
        return arrc;
    }

    /**
     * XORs each character with n ^ salt, the salt chosen by the index mod 7; for n = 41 at index
     * 0, salt 127 gives 86.
     */
    private static String unmask(int n, char[] arrc) {
        for (int i = 0; i < arrc.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 127;
                    break;
                case 1:
                    salt = 40;
                    break;
                case 2:
                    salt = 98;
                    break;
                case 3:
                    salt = 8;
                    break;
                case 4:
                    salt = 63;
                    break;
                case 5:
                    salt = 37;
                    break;
                default:
                    salt = 41;
                    break;
            }
            arrc[i] = (char)(arrc[i] ^ (n ^ salt));
        }
        return new String(arrc).intern();
    }
}
