/*
 * A command whose result is the value of ResizeListener4.isStartable, with only the minimum
 * argument check.
 */
package seq;

public class StartCommand
extends Command {
    /**
     * The command name is computed once at class load by mask and unmask.
     */
    private static final String TEXT = StartCommand.unmask(30, StartCommand.mask(""));

    protected StartCommand(String string) {
        super(TEXT, string);
    }

    @Override
    public boolean execute() {
        // No state changes here; the return value is whatever isStartable reports.
        return ResizeListener4.isStartable();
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
            arrc[0] ^= 0x71;
        }
        return arrc;
    }

    /**
     * XORs each character with n ^ salt, the salt chosen by the index mod 7; for n = 30 at index
     * 0, salt 29 gives 3.
     */
    private static String unmask(int n, char[] arrc) {
        for (int i = 0; i < arrc.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 29;
                    break;
                case 1:
                    salt = 52;
                    break;
                case 2:
                    salt = 41;
                    break;
                case 3:
                    salt = 104;
                    break;
                case 4:
                    salt = 16;
                    break;
                case 5:
                    salt = 33;
                    break;
                default:
                    salt = 113;
                    break;
            }
            arrc[i] = (char)(arrc[i] ^ (n ^ salt));
        }
        return new String(arrc).intern();
    }
}
