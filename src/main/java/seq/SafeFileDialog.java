/*
 * File dialog whose mode is chosen by platform, LOAD on Mac and SAVE elsewhere, and then locked:
 * setMode throws an Error once construction has finished. On Mac, getDirectory appends the chosen
 * file name, giving a full path. show sets a system property on Mac while the native dialog is up
 * and afterwards restores the old value or removes it. The property name, its value and the error
 * text come from the messages array built at class load.
 */
package seq;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.util.Properties;

public class SafeFileDialog extends FileDialog {
    /**
     * Stays false until the constructor's last step, so setMode is allowed during construction and
     * rejected afterwards.
     */
    private boolean constructed = false;
    private final static String[] messages;
    static {
        String[] tmp = new String[3];
        int idx = 0;
        String src = "";
        int len = src.length(), pos = 0, step = 34;
        java.util.Arrays.fill(tmp, "");
        while (len > 0) { String chunk = src.substring(pos, pos + step); pos += step; tmp[idx++] = decodeString(57, toXorChars(chunk)); if (pos >= len) break; step = src.charAt(pos++); }
        messages = tmp;
    }
    public SafeFileDialog(Frame parent, String title) {
        super(parent, title, Platform.isMac() ? FileDialog.LOAD : FileDialog.SAVE);
        if (!Platform.isMac()) setFile("");
        constructed = true;
    }

    @Override
    public String getFile() {
        // Callers learn only whether a file was chosen: a selection gives an empty string and no
        // selection gives null.
        return super.getFile() != null ? "" : null;
    }

    @Override
    public String getDirectory() {
        String result = super.getDirectory();
        // The name is joined only on Mac and only when both parts exist, so directory docs and
        // file a.txt give docs/a.txt.
        if (result != null) if (Platform.isMac()) if (super.getFile() != null) result =
                new File(result, super.getFile()).getPath();
        return result;
    }

    @Override
    public void setMode(int mode) {
        if (constructed) throw new Error(messages[2]);
        super.setMode(mode);
    }

    @Override
    public void show() {
        int[] visible = BaseDialog.getHideState();
        String propertyName = null; Object oldValue = null;
        Properties props = System.getProperties();
        if (Platform.isMac()) {
            propertyName = messages[0];
            // The previous value is kept so it can be put back once the dialog closes.
            oldValue = props.get(propertyName);
            props.put(propertyName, messages[1]);
        }
        super.show();
        if (propertyName != null) {
            // A property absent before the dialog is removed again; one that existed gets its old
            // value back on the later line.
            if (oldValue == null) {
                props.remove(propertyName);
                if (visible == null) return;
            }
            if (oldValue != null) props.put(propertyName, oldValue);
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character array gets this extra XOR with 27; empty and longer arrays pass
        // through unchanged.
        if (chars.length == 1) chars[0] ^= 27;
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a seed and a 7-step key cycle
    private static String decodeString(int seed, char[] chars) {
        char key = (char) seed;
        for (int i = 0; i < chars.length; i++) {
            char b;
            switch (i % 7) {
                case 0: b = (char) 73; break;
                case 1: b = (char) 122; break;
                case 2: b = (char) 55; break;
                case 3: b = (char) 52; break;
                case 4: b = (char) 51; break;
                case 5: b = (char) 5; break;
                default: b = (char) 27; break;
            }
            chars[i] = (char) (chars[i] ^ key ^ b);
        }
        return new String(chars).intern();
    }
}
