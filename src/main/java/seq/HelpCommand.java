/*
 * Runs a named entry through ResizeListener4 when given one argument; with none, it fires the
 * DuplicateCleaner action with a null event and refreshes ResizeListener4, returning true.
 * validate demands exactly one argument in headless mode and allows at most one otherwise.
 */
package seq;

public class HelpCommand
extends Command {
    /**
     * Holds the command name and error texts, read by index.
     */
    private static final String[] TEXTS = HelpCommand.decodeTexts();

    protected HelpCommand(String string) {
        super(TEXTS[2], string);
    }

    @Override
    public boolean execute() {
        if (this.args.size() > 0) {
            String string = this.args.stringAt(0);
            // The result of runNamed decides whether the command succeeds.
            return ResizeListener4.runNamed(string);
        }
        // A null event is passed, so the action cannot rely on an event source.
        DuplicateCleaner.getInstance().actionPerformed(null);
        ResizeListener4.refresh();
        return true;
    }

    @Override
    protected void validate() throws CommandException {
        // When headless, the no-argument form is rejected here.
        if (AppRuntime.isHeadless() && this.args.size() != 1) {
            String string = TEXTS[1];
            String string2 = TEXTS[3];
            throw new CommandException(string + this.getName() + string2);
        }
        if (this.args.size() > 1) {
            String string = TEXTS[0];
            String string3 = TEXTS[4];
            // Appends the actual count, for example "3" when three arguments were given.
            throw new CommandException(string + this.getName() + string3 + this.args.size() + "");
        }
    }

    // Decodes the packed string table in two passes.
    private static String[] decodeTexts() {
        // Five slots filled with empty strings before decoding.
        String[] texts = new String[5];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunk = '#';
        int pos = -1;
        java.util.Arrays.fill(texts, "");
        outer:
        while (true) {
            // The first pass decodes with key 87, and the second pass with key 115.
            int key = 87;
            pos++;
            String part = length > 0 ? packed.substring(pos, pos + chunk) : "";
            int stage = -1;
            while (true) {
                String decoded = HelpCommand.unmask(key, HelpCommand.mask(part));
                switch (stage) {
                    case 0:
                        texts[count++] = decoded;
                        if ((pos += chunk) < length) {
                            chunk = packed.charAt(pos);
                            break;
                        }
                        return texts;
                    default:
                        texts[count++] = decoded;
                        if ((pos += chunk) < length) {
                            chunk = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        length = "".length();
                        chunk = '\u0017';
                        pos = -1;
                        break;
                }
                key = 115;
                pos++;
                part = length > 0 ? packed.substring(pos, pos + chunk) : "";
                stage = 0;
            }
        }
    }

    /**
     * Alters only a single-character string, by XOR with a constant.
     */
    private static char[] mask(String string) {
        char[] arrc = string.toCharArray();
        if (arrc.length == 1) {
            arrc[0] ^= 0x13;
        }
        return arrc;
    }

    /**
     * XORs each character with n ^ salt, the salt picked by the index mod 7; for n = 87 at index
     * 0, salt 27 gives 76.
     */
    private static String unmask(int n, char[] arrc) {
        for (int i = 0; i < arrc.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 27;
                    break;
                case 1:
                    salt = 41;
                    break;
                case 2:
                    salt = 13;
                    break;
                case 3:
                    salt = 3;
                    break;
                case 4:
                    salt = 36;
                    break;
                case 5:
                    salt = 27;
                    break;
                default:
                    salt = 19;
                    break;
            }
            arrc[i] = (char)(arrc[i] ^ (n ^ salt));
        }
        return new String(arrc).intern();
    }
}
