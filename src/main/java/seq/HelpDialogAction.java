/*
 * Shows an option dialog over the main frame using two static texts, then shuts the runtime down
 * with code 6667. The texts are built once in the static initializer. It walks a data string in
 * chunks whose lengths are stored inline and runs each chunk through toXorChars and decodeString.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

class HelpDialogAction implements ActionListener {

    final LoaderThread owner;

    HelpDialogAction(LoaderThread thread) {
        owner = thread;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        JFrame frame = App.getMainFrame2();
        String data[] = dialogTexts;
        // The second text is passed before the first; the shutdown call runs once the dialog
        // constructor returns.
        new OptionDialog(frame, data[1], data[0], 0, false);
        AppRuntime.shutdown(6667);
    }

    private static final String dialogTexts[];

    static {
        int idx = 0;

        String data = "";

        int key = 34;
        int len = data.length();

        dialogTexts = new String[2];

        int chunk = 77;

        int i = -1;

        // Pre-filling with empty strings keeps both entries non-null even when the data yields
        // fewer chunks.
        java.util.Arrays.fill(dialogTexts, "");
        while (len > 0) {

            // Steps past the length character read on the previous pass; on the first pass this
            // moves from -1 to 0.
            i++;

            String segment = data.substring(i,  i + chunk);
            char[] chars = toXorChars(segment);

            String decoded = decodeString(key, chars);

            HelpDialogAction.dialogTexts[idx++] = decoded;

            i += chunk;

            if (i >= len) break;

            // the next chunk length is stored inline
            chunk = data.charAt(i);
        }
    }

    /**
     * Same seven-position XOR scheme as elsewhere, with this class's own per-position constants.
     */
    private static String decodeString(int key, char[] buf) {
        int len = buf.length;
        int i = 0;

        while (len > i) {
            int mod = i % 7;
            char ch = buf[i];

            int midx = mod != 0 ? (mod != 1 ? (mod != 2 ? (mod != 3 ? (mod != 4 ? (mod != 5 ? 26 : 66) : 29) : 65) : 8) : 123) : 51;
            buf[i] = (char) (ch ^ (key ^ midx));
            i++;
        }

        return (new String(buf)).intern();
    }

    /**
     * A one-character segment gets an extra XOR with 26; longer segments are left unchanged.
     */
    private static char[] toXorChars(String s) {

        char[] chars = s.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 26;
        }

        return chars;
    }


}
