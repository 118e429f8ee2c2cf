/*
 * Connects the help command to JavaHelp. The static block first installs a one-element shared
 * help-id array that other commands read, then unpacks a two-entry label table. It creates the
 * instance last, because the constructor loads the help set named by labels[0] and stays disabled
 * if that load fails. enableHelpFor binds a menu item to labels[1] and creates the
 * CSH.DisplayHelpFromSource that actionPerformed forwards to; until that call, actionPerformed
 * shows nothing.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JMenuItem;

public class HelpAction5 extends BaseCommand {

    private final static String[] labels;

    private static String[] helpIds;

    private static CSH.DisplayHelpFromSource helpDisplay;

    static {
        String string = "";

        // decodes the packed text table
        String[] tmpTexts = new String[2];
        // Starts as a single null slot; setHelpIds may later replace it.
        String[] ids = new String[1];
        int index = -1;
        int counter = 0;
        setHelpIds(ids);
        int length = string.length();
        int delta = '\33';
        java.util.Arrays.fill(tmpTexts, "");
        // Each segment is preceded by its length character, and the loop stops once index passes
        // the end; a third segment would overflow tmpTexts.
        while (length > 0) {
            String substring = string.substring(++index, delta + index);
            String value = decodeString102(66, xorChars(substring));
            tmpTexts[counter++] = value;
           index += delta;
           if ( (index < length)) {
               delta = (int) string.charAt(index);
           } else break;
         }

        labels = tmpTexts;

        instance = new HelpAction5();
    }

    /**
     * Has no initializer, so the assignment in the static block above is kept.
     */
    private static HelpAction5 instance;

    public static HelpAction5 getInstance() {
        return instance;
    }

    public HelpAction5() {
        super(ActionKeys.HELP);
        setEnabled(HelpManager.loadHelpSet(labels[0]));
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        beforeAction();
        // On macOS the current frame becomes the event source, so DisplayHelpFromSource looks up
        // help for that frame; a failure here is ignored and the original source is kept.
        if (Platform.isMac()) {
            try {
                final AbstractDetailPanel node = Application.getWorkspace().getCurrentFrame();
                if (node != null) ae.setSource(node);
            } catch (Exception ignored) {
            }
        }
        try {
            if (helpDisplay != null) helpDisplay.actionPerformed(ae);
        } catch (Throwable t) {
            Application.handleException(t);
        }
    }

    public static void enableHelpFor(JMenuItem menuItem) {
        final HelpSet helpSet = HelpManager.getHelpSet();
        final HelpBroker helpBroker = HelpManager.getHelpBroker();
        // Unless both a broker and a help set exist, nothing is bound and any earlier helpDisplay
        // stays in place.
        if (helpBroker != null && helpSet != null) {
            helpBroker.enableHelp(menuItem, labels[1], helpSet);
            helpDisplay = new CSH.DisplayHelpFromSource(helpBroker);
        }
    }

    public static void setHelpIds(String[] ids) {
        // Stores the caller's array itself, so later changes to that array show through
        // getHelpIds.
        helpIds = ids;
    }

    public static String[] getHelpIds() {
        return helpIds;
    }

    private static char[] xorChars(String value) {
        char[] cArray = value.toCharArray();
        if (cArray.length == 1) {
            cArray[0] = (char) (cArray[0] ^ 79);
        }
        return cArray;
    }

    // XOR-decodes a string with a position-dependent key
    private static String decodeString102(int xbId, char[] data) {
        int length = data.length;
        for (int i = 0; length > i; i++) {
            int keyHash = 0;
            switch (i % 7) {
                case 0:
                    keyHash = 45;
                    break;
                case 1:
                    keyHash = 82;
                    break;
                case 2:
                    keyHash = 60;
                    break;
                case 3:
                    keyHash = 86;
                    break;
                case 4:
                    keyHash = 47;
                    break;
                case 5:
                    keyHash = 19;
                    break;
                default:
                    keyHash = 79;
                    break;
            }
            data[i] = (char) (data[i] ^ (keyHash ^ xbId));
        }

        String value = new String(data);

        return value.intern();
    }

}
