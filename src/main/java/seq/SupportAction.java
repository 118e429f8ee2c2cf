/*
 * Single command that passes a string, unpacked once at class load, to CommandRunner.exec2 after
 * running beforeAction, and sends any Throwable to Application.handleException. The constructor
 * does not call setEnabled.
 */
package seq;

import java.awt.event.ActionEvent;

public class SupportAction extends BaseCommand {

    /**
     * Declared before instance, so it is already set when the instance is created, since static
     * fields initialize in textual order.
     */
    private final static String url = decodeString103(0x54, xorChars(""));

    private static SupportAction instance = new SupportAction();

    public SupportAction() {
        super(ActionKeys.SUPPORT);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        beforeAction();
        try {
            CommandRunner.exec2(url);
        } catch (Throwable t) {
            Application.handleException(t);
        }
    }

    public static SupportAction getInstance() {
        return instance;
    }

    private static char[] xorChars(String value) {
        char[] cArray = value.toCharArray();
        if (cArray.length == 1) {
            cArray[0] = (char) (cArray[0] ^ 1);
        }
        return cArray;
    }

    // XOR-decodes a string with a position-dependent key
    private static String decodeString103(int xbId, char[] data) {
        // Uses the same position-keyed XOR with this class's own seven keys; the array is
        // overwritten in place and the result is interned. xorChars first XORs a one-character
        // input with 1.
        int length = data.length;
        for (int i = 0; length > i; i++) {
            int keyHash = 0;
            switch (i % 7) {
                case 0:
                    keyHash = 37;
                    break;
                case 1:
                    keyHash = 25;
                    break;
                case 2:
                    keyHash = 83;
                    break;
                case 3:
                    keyHash = 87;
                    break;
                case 4:
                    keyHash = 126;
                    break;
                case 5:
                    keyHash = 64;
                    break;
                default:
                    keyHash = 1;
                    break;
            }
            data[i] = (char) (data[i] ^ (keyHash ^ xbId));
        }

        String value = new String(data);

        return value.intern();
    }

}
