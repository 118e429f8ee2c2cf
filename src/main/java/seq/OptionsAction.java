/*
 * Opens an InfoDialog3, centred on screen, unless the application reports itself busy. The dialog
 * is titled by one unpacked text, and its body is the other text followed by the application
 * version. The static block fills the two-entry table before creating the instance, and the
 * instance field has no initializer, so it keeps that value. Failures while showing the dialog go
 * to Application.handleException.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class OptionsAction extends BaseCommand {

    private final static String[] texts;

    static {
        String string = "";

        // decodes the packed text table
        String[] tmpTexts = new String[2];
        int index = -1;
        int counter = 0;
        int length = string.length();
        int delta = '\6';
        java.util.Arrays.fill(tmpTexts, "");
        // Each packed segment starts with a length character that sets delta for the next read;
        // the loop ends once index reaches the end.
        while (length > 0) {
            String substring = string.substring(++index, delta + index);
            String value = decodeString101(19, xorChars(substring));
            tmpTexts[counter++] = value;
           index += delta;
           if ( (index < length)) {
               delta = (int) string.charAt(index);
           } else break;
         }

        texts = tmpTexts;
        instance = new OptionsAction();
    }

    private static OptionsAction instance;

    public static OptionsAction getInstance() {
        return instance;
    }

    public OptionsAction() {
        super(ActionKeys.OPTIONS);
        setEnabled(true);
    }

    private void showOptions() {
        final InfoDialog3 dialog = InfoDialog3.getInstance(texts[1], texts[0] + Application.getAppVersion());
        // Centring happens before show, so the dialog first appears in its final position.
        LayoutHelper.centerOnScreen(dialog);
        dialog.show();
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        beforeAction();
        try {
            // While the application is busy the command does nothing and shows no message.
            if (!Application.isBusy()) showOptions();
        } catch (Throwable t) {
            Application.handleException(t);
        }
    }

    public static void registerHelp(JMenuItem menuItem) {
    }

    private static char[] xorChars(String value) {
        char[] cArray = value.toCharArray();
        if (cArray.length == 1) {
            cArray[0] = (char) (cArray[0] ^ 94);
        }
        return cArray;
    }

    // XOR-decodes a string with a position-dependent key
    private static String decodeString101(int xbId, char[] data) {
        // Uses the same position-keyed XOR as the other commands with this class's own seven keys;
        // xorChars first XORs a one-character input with 94.
        int length = data.length;
        for (int i = 0; length > i; i++) {
            int keyHash = 0;
            switch (i % 7) {
                case 0:
                    keyHash = 70;
                    break;
                case 1:
                    keyHash = 32;
                    break;
                case 2:
                    keyHash = 3;
                    break;
                case 3:
                    keyHash = 91;
                    break;
                case 4:
                    keyHash = 100;
                    break;
                case 5:
                    keyHash = 31;
                    break;
                default:
                    keyHash = 94;
                    break;
            }
            data[i] = (char) (data[i] ^ (keyHash ^ xbId));
        }

        String value = new String(data);

        return value.intern();
    }

}
