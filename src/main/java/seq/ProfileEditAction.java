/*
 * Edits the display profile of a LoadDialog and decides what the edit requires. actionPerformed
 * finds the target dialog and snapshots its current profile, visible property names and global
 * setting names. It then opens SettingsDialog6 and passes the old and new values to
 * compareSettings. compareSettings sets two instance flags, settingsChanged and restartNeeded,
 * which actionPerformed then reads to apply, save and mark the dialog for reload. Error texts come
 * from labels, filled by the static initializer before the single instance is created.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

public class ProfileEditAction extends ExportAction5 {

    private static ProfileEditAction instance5;

    private ProfileEditAction() {
        super(ActionType.PROFILE_EDIT);
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        DisplayOptions oldOpt;
        DisplayOptions profile;
        JComponent comp;
        String[] oldVisiblePropertyNames;
        String[] oldGlobalPropertyNames;
        SettingsDialog6 dialog;
    	// dummy is read once per call; the returns guarded by its null check below end the method
    	// early whenever ToolPanel.getLabel gave a non-null value.
    	String dummy = ToolPanel.getLabel();

        try {

            LoadDialog dlg;

            try {
                // The event source's parent is tried first; any failure, such as a
                // ClassCastException or a null source, falls back to App.getCurrentItem.
                comp = (JComponent) e.getSource();
                dlg = (LoadDialog) comp.getParent();
            }
            catch (Exception ex) {
                dlg = (LoadDialog) App.getCurrentItem();
            }

            // The thrown Exception is caught by the outer catch and handed to
            // AppRuntime.handleException, so the caller never sees it.
            if (dlg == null) {
                String message = labels[0];
                throw new Exception(message);
            }

            // An empty dialog gets an informational message and no settings dialog.
            if (dlg.isEmpty()) {
                String title = labels[2];
                String text = labels[1];
                new OptionDialog(App.getMainFrame2(), title, text, 0, false);
                return;
            }

            // The snapshot is taken before SettingsDialog6 opens, so compareSettings can compare
            // it with the values read after the dialog closes.
            oldOpt = dlg.getProfile();
            oldVisiblePropertyNames = (PropertyList.getInstance()).getValues(oldOpt.getTitle());
            oldGlobalPropertyNames = App.getConfig().getSettingNames();

            dialog = new SettingsDialog6(App.getMainFrame2());
            dialog.setVisible(true);
            // Cancelling returns before compareSettings, so the flags keep whatever an earlier
            // call left in them.
            if (!dialog.isConfirmed()) {
                return;
            }
            profile = dialog.getResult();
            compareSettings(oldOpt, profile, oldVisiblePropertyNames, oldGlobalPropertyNames);

            // Either flag applies the new profile; restartNeeded also saves the profile and, when
            // dummy is non-null, returns before the settingsChanged handling.
            if (settingsChanged || restartNeeded) {
                dlg.applyProfile(profile);
            }
            if (restartNeeded) {
                dlg.saveProfile();
                if (dummy != null) {
                	return;
                }
            }
            if (!settingsChanged) {
                return;
            }
            // Example: only the width changed, from 100 to 120, so settingsChanged is true and
            // restartNeeded false. The profile is applied and the dialog is saved if needsSave.
            // setReloadRequired(true) is reached unless that save path returned because dummy was
            // non-null.
            if (dlg.needsSave()) {
                dlg.save();
                if (dummy != null) {
                	return;
                }
            }
            dlg.setReloadRequired(true);
        }
        catch (Throwable t) {
            AppRuntime.handleException(t);
        }
    }

    private void compareSettings(DisplayOptions opt1, DisplayOptions opt2,
                String[] oldVisibleNames, String[] oldGlobalNames) {
    	
        final String[] visibles;
        final String[] globals;
    	String dummy = ToolPanel.getLabel();
    	
        // Both flags are reset first because the single shared instance reuses them across calls.
        settingsChanged = false;
        restartNeeded = false;
        // Width and description differences only mark settingsChanged and comparison continues,
        // while the checks below set restartNeeded and return at the first difference.
        if (opt1.getWidth() != opt2.getWidth()) {
            settingsChanged = true;
        }

        if (!opt1.getDescription().equals(opt2.getDescription())) {
            settingsChanged = true;
        }

        if (opt1.getVisible() != opt2.getVisible()) {
            restartNeeded = true;
            return;
        }

        if (opt1.getLevel() != opt2.getLevel()) {
            restartNeeded = true;
            return;
        }

        // The title and the visible property names matter only when the new profile is visible.
        if (opt2.getVisible()) {
            String title = opt2.getTitle();
            if (!opt1.getTitle().equals(title)) {
                restartNeeded = true;
                return;
            }

            visibles = PropertyList.getInstance().getValues(title);
            // Names are compared by length and then position by position, so a reordering counts
            // as a change.
            if (visibles.length != oldVisibleNames.length) {
                restartNeeded = true;
                return;
            }
            
            for(int i=0; i<visibles.length; i++) {
            	if (dummy == null) {
            		return;
            	}
                if (!visibles[i].equals(oldVisibleNames[i])) {
                    restartNeeded = true;
                    return;
                }
            }
            // With dummy non-null the method returns here, so global setting names are compared
            // only when the new profile is not visible or dummy is null.
            if (dummy != null) {
            	return;
            }
        }

        // Global names are read again now and compared against the snapshot taken before the
        // dialog.
        globals = App.getConfig().getSettingNames();
        
        if (globals.length != oldGlobalNames.length) {
            restartNeeded = true;
            return;
        }
        
        for(int i=0; i<globals.length; i++) {
            if (!globals[i].equals(oldGlobalNames[i])) {
                restartNeeded = true;
                break;
            }
        	// With dummy null the loop stops after the first position.
        	if (dummy == null) {
        		break;
        	}
        }
    }

    /**
     * Returns the single shared ProfileEditAction.
     *
     */
    public static ProfileEditAction getInstance4() {
        return instance5;
    }

    /**
     * Outputs of compareSettings, read by actionPerformed right after the call.
     */
    private boolean settingsChanged = false;
    private boolean restartNeeded = false;

    private static final String[] labels;

    private static Exception unwrap(Exception e) {
    	return e;
    }

    // decodes the label strings, then creates the shared instance
    static {
        String expr = "";
        String unscrambled;
        String key;
        int length = "".length();
        int index = -1;
        // A single part: the first segment is 65 chars, decoded with key 119 into up to three
        // labels.
        char temp = 65;
        int currentIndex = 0;
        String[] words = new String[3];

        java.util.Arrays.fill(words, "");
        while(length > 0) {
        	index++;
            unscrambled = expr.substring(index, index+temp);
        	key = decode19(119, toXorChars59(unscrambled));
            words[currentIndex++] = key;
            index += temp;
            if(index >= length) {
                break;
            }
            temp = expr.charAt(index);
        }

        labels = words;
        // Created after labels is assigned, so getInstance4 returns an action whose error texts
        // are ready.
        instance5 = new ProfileEditAction();
    }

    // XORs each char with the key and a mask chosen by its position
    private static String decode19(int keyCode, char[] temp) {
        int limit = temp.length;
        for (int index = 0; index < limit; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 24;
                    break;
                case 1:
                    mask = 66;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 118;
                    break;
                case 4:
                    mask = 40;
                    break;
                case 5:
                    mask = 57;
                    break;
                default:
                    mask = 64;
                    break;
            }
            // Key 119 at index 0 uses mask 24, giving 119 ^ 24 = 111 as the XOR value.
            temp[index] = (char)(temp[index] ^ (keyCode ^ mask));
        }
        return new String(temp).intern();
    }

    private static char[] toXorChars59(String obscure) {
    	char[] temp = obscure.toCharArray();
        if(temp.length < 2) {
        	// Because ^ binds looser than <<, this XORs the first char with 64; only segments
        	// shorter than two chars are touched.
        	temp[0 % 2] = (char)((int) temp[0 % 2] ^ 1 << 6);
        }
        return temp;
    }
    
}
