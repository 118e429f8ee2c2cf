/*
 * Shows a dialog describing the Sequencer attached to the current item's document. The static
 * block unpacks a two-entry table before creating the instance: entry 0 is the title, and entry 1
 * is a note added only when the sequencer is disabled. actionPerformed runs beforeAction and sends
 * any failure in showInfo, including a missing current item or a wrong object type, to
 * Application.handleException.
 */
package seq;

import java.awt.event.ActionEvent;

public class InfoAction extends BaseCommand {

    private final static String[] texts;

    static {
        String string = "";

        // decodes the packed text table
        String[] tmpTexts = new String[2];
        int index = -1;
        int counter = 0;
        int length = string.length();
        int delta = '\20';
        java.util.Arrays.fill(tmpTexts, "");
        // Segments are read as a length character followed by that many packed characters; a third
        // segment would overflow tmpTexts.
        while (length > 0) {
            String substring = string.substring(++index, delta + index);
            String value = decodeString104(29, xorChars(substring));
            tmpTexts[counter++] = value;
           index += delta;
           if ( (index < length)) {
               delta = (int) string.charAt(index);
           } else break;
         }

        texts = tmpTexts;

        instance = new InfoAction();
    }

    /**
     * Has no initializer, so the instance set in the static block survives.
     */
    private static InfoAction instance;

    private InfoAction() {
        super(ActionKeys.INFO);
        setEnabled(true);
    }

    private void showInfo() {
        final String title = texts[0];
        final AbstractDetailPanel currentItem = Application.getCurrentItem();
        // Assumes the current object is a Document2; anything else throws ClassCastException,
        // which actionPerformed passes to the handler.
        final Document2 document = (Document2) currentItem.getCurrentObject();
        final Sequencer sequencer = document.getAttachment();
        // The settings build their text into a StringBuffer, given a newline argument, and the
        // disabled note is appended to that same buffer.
        final StringBuffer sb = sequencer.getSettings().buildEntry("\n");
        if (!sequencer.isEnabled()) {
            sb.append(texts[1]);
        }
        // Copies the buffer's current contents into a String for the dialog.
        final String message = new String(sb);
        new PromptDialog(Application.getMainFrame2(), title, message, 0);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        beforeAction();
        try {
            showInfo();
        } catch (Throwable t) {
            Application.handleException(t);
        }
    }

    public static InfoAction getInstance() {
        return instance;
    }

    /**
     * Only a one-character input gets an extra XOR with 14 before decodeString104.
     */
    private static char[] xorChars(String value) {
        char[] cArray = value.toCharArray();
        if (cArray.length == 1) {
            cArray[0] = (char) (cArray[0] ^ 14);
        }
        return cArray;
    }

    // XOR-decodes a string with a position-dependent key
    private static String decodeString104(int xbId, char[] data) {
        int length = data.length;
        for (int i = 0; length > i; i++) {
            int keyHash = 0;
            switch (i % 7) {
                case 0:
                    keyHash = 44;
                    break;
                case 1:
                    keyHash = 97;
                    break;
                case 2:
                    keyHash = 84;
                    break;
                case 3:
                    keyHash = 105;
                    break;
                case 4:
                    keyHash = 50;
                    break;
                case 5:
                    keyHash = 84;
                    break;
                default:
                    keyHash = 14;
                    break;
            }
            data[i] = (char) (data[i] ^ (keyHash ^ xbId));
        }

        String value = new String(data);

        return value.intern();
    }

}
