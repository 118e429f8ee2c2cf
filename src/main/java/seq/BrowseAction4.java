/*
 * Provides the single command that opens a settings page named by a string unpacked once at class
 * load. actionPerformed runs beforeAction, asks SettingsDialog4 for that page and passes any
 * Throwable to Application.handleException.
 */
package seq;

import java.awt.event.ActionEvent;

public class BrowseAction4 extends BaseCommand {

    /**
     * Static fields initialize in textual order, so url is ready before the instance below is
     * built.
     */
    private static final String url = decodeString99(0x32, xorChars(""));

    private static BrowseAction4 instance = new BrowseAction4();

    private BrowseAction4() {
        super(ActionKeys.BROWSE);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        beforeAction();
        try {
            SettingsDialog4.showPageNamed(url);
        } catch (Throwable t) {
            Application.handleException(t);
        }
    }

    public static BrowseAction4 getInstance() {
        return instance;
    }

    // XOR-decodes a string with a position-dependent key
    private static String decodeString99(int xbId, char[] data) {
        // Uses the same position-keyed XOR as the other commands with this class's own seven-key
        // cycle; the array is changed in place and the interned result is returned.
        int length = data.length;
        for (int i = 0; length > i; i++) {
            int keyHash = 0;
            switch (i % 7) {
                case 0:
                    keyHash = 94;
                    break;
                case 1:
                    keyHash = 53;
                    break;
                case 2:
                    keyHash = 87;
                    break;
                case 3:
                    keyHash = 35;
                    break;
                case 4:
                    keyHash = 36;
                    break;
                case 5:
                    keyHash = 127;
                    break;
                default:
                    keyHash = 5;
                    break;
            }
            data[i] = (char) (data[i] ^ (keyHash ^ xbId));
        }

        String value = new String(data);

        return value.intern();
    }

    /**
     * Only a one-character input gets an extra XOR with 5 before the keyed pass.
     */
    private static char[] xorChars(String value) {
        char[] cArray = value.toCharArray();
        if (cArray.length == 1) {
            cArray[0] = (char) (cArray[0] ^ 5);
        }
        return cArray;
    }

}
