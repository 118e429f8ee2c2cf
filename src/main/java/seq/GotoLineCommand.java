/*
 * Moves the selection to an item given by a single 1-based number: validate requires exactly one
 * argument that parses as an int after trimming, and execute subtracts one and passes the result
 * to ScriptSession.selectItem.
 */
package seq;

public class GotoLineCommand
extends Command {
    /**
     * Messages and the command name are read from this table by index, so its order must match the
     * indexes used below.
     */
    private static final String[] TEXTS = GotoLineCommand.decodeTexts();

    protected GotoLineCommand(String string) {
        super(TEXTS[0], string);
    }

    @Override
    public boolean execute() {
        String string = (String)this.args.elementAt(0);
        // Converts the 1-based number to a 0-based index: "3" selects index 2, and "0" yields -1,
        // which is passed on unchanged.
        int n = Integer.parseInt(string) - 1;
        return ((ScriptSession)ScriptSession.getInstance2()).selectItem(n);
    }

    @Override
    protected void validate() throws CommandException {
        String string;
        // Any count other than one is rejected, including none; the message embeds the command
        // name.
        if (this.args.size() != 1) {
            string = TEXTS[3];
            throw new CommandException(string + this.getName() + TEXTS[4]);
        }
        string = ((String)this.args.elementAt(0)).trim();
        try {
            // Parsed only as a check and the value discarded; text outside the int range, such as
            // "99999999999", fails here too.
            Integer.parseInt(string);
        }
        catch (NumberFormatException numberFormatException) {
            String string2 = TEXTS[1];
            String string3 = TEXTS[2];
            // The message ends with the trimmed text that failed to parse.
            throw new CommandException(string2 + this.getName() + string3 + string + "");
        }
    }

    // Decodes the packed string table in two passes.
    private static String[] decodeTexts() {
        // Five slots, pre-filled with empty strings so none is null.
        String[] texts = new String[5];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunk = '\b';
        int pos = -1;
        java.util.Arrays.fill(texts, "");
        outer:
        while (true) {
            // The first pass decodes with key 57, and the second pass switches to key 81.
            int key = 57;
            pos++;
            String part = length > 0 ? packed.substring(pos, pos + chunk) : "";
            int stage = -1;
            while (true) {
                String decoded = GotoLineCommand.unmask(key, GotoLineCommand.mask(part));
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
                        chunk = '\u001d';
                        pos = -1;
                        break;
                }
                key = 81;
                pos++;
                part = length > 0 ? packed.substring(pos, pos + chunk) : "";
                stage = 0;
            }
        }
    }

    /**
     * Only a one-character string is changed, by XOR with a constant.
     */
    private static char[] mask(String string) {
        char[] arrc = string.toCharArray();
        if (arrc.length == 1) {
            arrc[0] ^= 0x28;
        }
        return arrc;
    }

    /**
     * XORs each character with n ^ salt, the salt cycling with the index mod 7; for n = 57 at
     * index 0, salt is 5, so the character is XORed with 60.
     */
    private static String unmask(int n, char[] arrc) {
        for (int i = 0; i < arrc.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 5;
                    break;
                case 1:
                    salt = 67;
                    break;
                case 2:
                    salt = 97;
                    break;
                case 3:
                    salt = 87;
                    break;
                case 4:
                    salt = 98;
                    break;
                case 5:
                    salt = 61;
                    break;
                default:
                    salt = 40;
                    break;
            }
            arrc[i] = (char)(arrc[i] ^ (n ^ salt));
        }
        return new String(arrc).intern();
    }
}
