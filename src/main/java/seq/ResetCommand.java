/*
 * Marks the shared state from SingletonLoader as modified, then shows the LogPanel frame in the
 * workspace.
 */
package seq;

public class ResetCommand
extends Command {
    /**
     * The command name is built once at class load by the mask and unmask pair below.
     */
    private static final String TEXT = ResetCommand.unmask(55, ResetCommand.mask(""));

    public ResetCommand(String string) {
        super(TEXT, string);
    }

    @Override
    public boolean execute() {
        // The modified flag is set before the frame switch; execute returns true regardless.
        SingletonLoader.getInstance().setModified(true);
        App.getWorkspace().setCurrentFrame(LogPanel.getInstance());
        return true;
    }

    @Override
    protected void validate() throws LoggedException {
        this.checkMinimum();
    }

    /**
     * Alters only a one-character string, by XOR with a constant.
     */
    private static char[] mask(String string) {
        char[] arrc = string.toCharArray();
        if (arrc.length == 1) {
            arrc[0] ^= 0x35;
        }
        return arrc;
    }

    /**
     * XORs each character with n ^ salt, the salt cycling with the index mod 7; for n = 55 at
     * index 0, salt 22 gives 33.
     */
    private static String unmask(int n, char[] arrc) {
        for (int i = 0; i < arrc.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 22;
                    break;
                case 1:
                    salt = 105;
                    break;
                case 2:
                    salt = 70;
                    break;
                case 3:
                    salt = 60;
                    break;
                case 4:
                    salt = 61;
                    break;
                case 5:
                    salt = 53;
                    break;
                default:
                    salt = 53;
                    break;
            }
            arrc[i] = (char)(arrc[i] ^ (n ^ salt));
        }
        return new String(arrc).intern();
    }
}
