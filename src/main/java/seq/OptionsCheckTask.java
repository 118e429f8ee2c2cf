/*
 * A command that exposes two options, seeded from the current configuration: a boolean and a
 * choice among Settings2.names. When run, it first requires the selection action to report a
 * single item. If it does, any supplied options are written back to the stored settings before the
 * context's default check runs. If not, a debug message is logged and false is returned.
 * buildOptions runs inside the constructor's super call, so the configuration is read when the
 * command is constructed.
 */
package seq;

import java.util.Vector;

public class OptionsCheckTask extends Command
{
    private static final String[] labels;
    
    protected OptionsCheckTask(final String context) {
        super(labels[0], context, buildOptions());
    }
    
    /**
     * The setting keys are labels 4 and 5, with labels 1 and 2 as each setting's second argument.
     * saveOptions reads the same keys back, so the indexes in both methods must match.
     */
    private static Vector<Setting> buildOptions() {
        final Settings2 settings = AppRuntime.getConfig().getSettings();
        final String[] names = Settings2.names;
        // getSelected is used as an index into names, so it must fall inside that array.
        final String temp = names[settings.getSelected()];
        final boolean bool = settings.isAuto();
        final Vector<Setting> temp2 = new Vector<Setting>();
        temp2.add(new Setting(OptionsCheckTask.labels[4], OptionsCheckTask.labels[1], bool));
        temp2.add(new Setting(OptionsCheckTask.labels[5], OptionsCheckTask.labels[2], names, temp));
        return temp2;
    }
    
    @Override
    protected boolean execute() {
        // Options are saved only when the selection is single, and before checkDefault, so the
        // check sees the new values.
        if (this.canProceed()) {
            this.saveOptions();
            return this.ctx.checkDefault();
        }
        AppRuntime.logDebug(OptionsCheckTask.labels[3]);
        return false;
    }
    
    private void saveOptions() {
        // When available reports zero, nothing is loaded and the stored settings stay as they
        // were.
        if (this.args.available() > 0) {
            final ThemeSettings setup = AppRuntime.getConfig();
            final Settings2 temp = setup.getSettings();
            this.args.load();
            final boolean bool = this.args.setting(OptionsCheckTask.labels[4]).getBoolValue();
            final String act = this.args.setting(OptionsCheckTask.labels[5]).getStringValue();
            temp.setAuto(bool);
            // The choice is applied by name, using the same strings that buildOptions offered from
            // names.
            temp.selectByName(act);
            // The changed settings object is handed back to the configuration to be stored.
            setup.storeSettings(temp);
        }
    }
    
    private boolean canProceed() {
        final SelectionAction2 action = SelectionAction2.getInstance();
        // Returns true only when isSingle judges the action's current selection to be single.
        return action.isSingle(action.selection());
    }
    
    @Override
    protected void validate() throws LoggedException {
        // validate only delegates to args.verify; no argument count is checked here.
        this.args.verify();
    }
    
    static {
        final String[] stringReg = new String[6];
        int decStrPtr = 0;
        String bkt = "";
        int len = bkt.length();
        char ch = '\t';
        int key = 50;
        int bktPtr = -1;
        boolean lastPart = false;
        java.util.Arrays.fill(stringReg, "");
        while (len > 0) {
            ++bktPtr;
            final String dec = bkt.substring(bktPtr, bktPtr + ch);
            // Each decoded label fills the next slot. The first packed string uses key 50 and the
            // second uses key 17.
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
            ch = '\b';
            key = 17;
            bktPtr = -1;
        }
        labels = stringReg;
    }
    
    private static char[] stringToChars(final String input) {
        final char[] temp = input.toCharArray();
        if (temp.length == 1) {
            temp[0] ^= 0x70;
        }
        return temp;
    }
    
    private static String decodeString(final int seed, final char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            final int mask;
            switch (i % 7) {
                case 0: {
                    mask = 42;
                    break;
                }
                case 1: {
                    mask = 43;
                    break;
                }
                case 2: {
                    mask = 33;
                    break;
                }
                case 3: {
                    mask = 52;
                    break;
                }
                case 4: {
                    mask = 4;
                    break;
                }
                case 5: {
                    mask = 48;
                    break;
                }
                default: {
                    mask = 112;
                    break;
                }
            }
            // Same scheme as the other tasks, with its own seven masks. Chars are changed in place
            // in the array that stringToChars returned.
            chars[i] ^= (char)(seed ^ mask);
        }
        return new StringBuilder(new String(chars)).toString().intern();
    }
}
