/*
 * Defines a command that exports data to a file through the shared ScriptSession. With no
 * arguments it hands off to runExportAction; otherwise it copies two boolean options into the
 * shared ThemeSettings, checks the target path with prepareFile, then calls exportFile with the
 * chosen key name and a further flag. The option list is built from the current config and the
 * ColumnRegistry key names, so its defaults reflect the settings at construction time. Labels and
 * messages are taken by index from TEXTS, which is built at class load.
 */
package seq;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class FileInstall
extends Command {
    /**
     * Filled once at class load; every index used below picks a label or message, so the table's
     * order must stay in step with those indexes.
     */
    private static final String[] TEXTS = FileInstall.decodeTexts();

    protected FileInstall(String string) {
        super(TEXTS[14], string, FileInstall.buildOptions());
    }

    /**
     * Builds five settings in a fixed order: a path with an empty default, a boolean that defaults
     * to false, two booleans seeded from the config flags, and a choice among the registered key
     * names whose default is read from the config.
     */
    private static Vector<Setting> buildOptions() {
        Vector<Setting> vector = new Vector<Setting>();
        ThemeSettings optionStore = AppRuntime.getConfig();
        boolean bl = optionStore.getFlagA();
        boolean bl2 = optionStore.getFlagB();
        String string = optionStore.getText(TEXTS[9]);
        Vector<String> vector2 = ColumnRegistry.getInstance().getKeyNames();
        String[] arrstring = vector2.toArray(new String[vector2.size()]);
        vector.add(new Setting(TEXTS[20], TEXTS[24], null, ""));
        vector.add(new Setting(TEXTS[19], TEXTS[12], false));
        // The flag from getFlagB seeds the setting at TEXTS[4], and getFlagA seeds TEXTS[2];
        // execute writes them back in the same pairing.
        vector.add(new Setting(TEXTS[4], TEXTS[16], bl2));
        vector.add(new Setting(TEXTS[2], TEXTS[15], bl));
        vector.add(new Setting(TEXTS[25], TEXTS[28], arrstring, string));
        return vector;
    }

    @Override
    public boolean execute() {
        ScriptSession scriptSession = (ScriptSession)ScriptSession.getInstance2();
        // No arguments selects the export action instead of the file path, and its result is
        // returned unchanged.
        if (this.args.count() == 0) {
            return scriptSession.runExportAction();
        }
        this.args.rewind();
        ThemeSettings optionStore = AppRuntime.getConfig();
        boolean bl = this.args.getSetting(TEXTS[2]).getBoolValue();
        boolean bl2 = this.args.getSetting(TEXTS[4]).getBoolValue();
        // The flags are stored before the path check, so they persist even when prepareFile fails
        // and false is returned.
        optionStore.setFlagOne(bl);
        optionStore.setFlagTwo(bl2);
        String string = this.args.getSetting(TEXTS[20]).getStringValue();
        File file = new File(string);
        // False here means the user declined, or a delete or directory creation failed; nothing is
        // exported.
        if (!this.prepareFile(file)) {
            return false;
        }
        Arguments arguments = this.args;
        String string2 = TEXTS[25];
        String string3 = arguments.getSetting(string2).getStringValue();
        boolean bl3 = this.args.getSetting(TEXTS[19]).getBoolValue();
        // Receives the selected key name and the boolean option that defaulted to false.
        boolean bl4 = scriptSession.exportFile(file, string3, bl3);
        return bl4;
    }

    /**
     * Returns true when the file may be written: no existing file and either no parent or an
     * existing one, or the user approved deleting the file and creating missing parents. Each
     * false return logs a message first.
     */
    private boolean prepareFile(File file) {
        Marker[] markers = Command.markers();
        if (file.exists()) {
            String string = TEXTS[27];
            String string2 = TEXTS[0] + file + TEXTS[7] + TEXTS[13] + TEXTS[3];
            OptionDialog optionDialog2 = new OptionDialog(App.getMainFrame2(), string, string2, 0, true, TEXTS[17], TEXTS[26]);
            // Deletion needs both isAccepted and shouldShow to be true; any other answer logs a
            // message and refuses.
            if (optionDialog2.isAccepted() && optionDialog2.shouldShow()) {
                try {
                    IconLoader.deleteFile(file);
                }
                catch (IOException iOException) {
                    Report.log(TEXTS[11] + file + TEXTS[1]);
                    return false;
                }
            } else {
                Report.log(TEXTS[11] + file + TEXTS[23]);
                return false;
            }
        }
        // getParentFile returns null for a bare name such as "out.txt", which skips the directory
        // check.
        File file2 = file.getParentFile();
        if (file2 != null && !file2.exists()) {
            String string = TEXTS[22];
            String string3 = TEXTS[8] + file2 + TEXTS[7] + TEXTS[10] + TEXTS[18];
            OptionDialog optionDialog = new OptionDialog(App.getMainFrame2(), string, string3, 0, true, TEXTS[17], TEXTS[26]);
            if (optionDialog.isAccepted()) {
                // mkdirs creates all missing ancestors; false means at least one could not be
                // made.
                boolean bl = file2.mkdirs();
                if (!bl) {
                    String string4 = TEXTS[6];
                    String string5 = TEXTS[21];
                    Report.log(string4 + file2 + string5);
                    return false;
                }
                // After a successful mkdirs, a non-null markers array returns true; a null one
                // falls through to the log and false below.
                if (markers != null) {
                    return true;
                }
            }
            // Reached when the directory dialog is declined, or after mkdirs when markers is null.
            Report.log(TEXTS[5]);
            return false;
        }
        return true;
    }

    @Override
    protected void validate() throws CommandException {
        this.args.normalize();
        // Defaults are applied only when arguments were given, matching the no-argument branch in
        // execute.
        if (this.args.count() > 0) {
            String[] arrstring = new String[]{TEXTS[20]};
            this.args.addDefaults(arrstring);
        }
    }

    // Decodes the packed string table in two passes.
    private static String[] decodeTexts() {
        // All 29 slots start as empty strings, so a slot the loop never fills holds "" rather than
        // null.
        String[] texts = new String[29];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunk = '\n';
        int pos = -1;
        java.util.Arrays.fill(texts, "");
        outer:
        while (true) {
            // The first pass decodes with key 7; each chunk's length is the character just before
            // it, and pos steps past that character.
            int key = 7;
            pos++;
            String part = length > 0 ? packed.substring(pos, pos + chunk) : "";
            int stage = -1;
            while (true) {
                String decoded = FileInstall.unmask(key, FileInstall.mask(part));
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
                        chunk = '\u0018';
                        pos = -1;
                        break;
                }
                // The second pass switches to key 91 and returns the table once its input is used
                // up.
                key = 91;
                pos++;
                part = length > 0 ? packed.substring(pos, pos + chunk) : "";
                stage = 0;
            }
        }
    }

    /**
     * Only a single-character string is changed, by XOR with a constant; longer strings pass
     * through as they are.
     */
    private static char[] mask(String string) {
        char[] arrc = string.toCharArray();
        if (arrc.length == 1) {
            arrc[0] ^= 0x1f;
        }
        return arrc;
    }

    /**
     * Each character is XORed with n ^ salt, where salt cycles with the index mod 7; for n = 7 at
     * index 8, salt is 17 and the character is XORed with 22. The result is interned.
     */
    private static String unmask(int n, char[] arrc) {
        for (int i = 0; i < arrc.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 22;
                    break;
                case 1:
                    salt = 17;
                    break;
                case 2:
                    salt = 53;
                    break;
                case 3:
                    salt = 8;
                    break;
                case 4:
                    salt = 22;
                    break;
                case 5:
                    salt = 5;
                    break;
                default:
                    salt = 31;
                    break;
            }
            arrc[i] = (char)(arrc[i] ^ (n ^ salt));
        }
        return new String(arrc).intern();
    }
}
