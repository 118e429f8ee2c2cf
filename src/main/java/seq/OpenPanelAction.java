/*
 * Singleton action that opens a SelectionPanel inside ConfirmDialog2 under a fixed title, with one
 * category index preselected. When fired with a null event and no saved ids, the index comes from
 * the current item's panel type. Otherwise it comes from the ContextMenu2 found at or above the
 * event source, and it stays 0 when none is found.
 */
package seq;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class OpenPanelAction extends BaseCommand
{
    private static OpenPanelAction instance;
    /**
     * Decoded and interned once at class load, before the static block below creates the instance.
     */
    private static final String title = decodeString95(114, toXorChars62(""));

    static {
        instance = new OpenPanelAction();
    }
    
    private OpenPanelAction() {
        super(ActionType.OPEN_PANEL);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        final SelectionPanel list = new SelectionPanel();
        final int[] savedIds = DefaultKeyAction.getSavedIds();
        int currentPanelType = 0;
        if (e == null) {
            currentPanelType = App.getCurrentItem().getPanelType();
            // Only a null savedIds takes this shortcut, which uses the current item's panel type
            // directly.
            if (savedIds == null) {
                list.selectCategory(currentPanelType);
                ConfirmDialog2.show2(list, OpenPanelAction.title);
                return;
            }
        }
        final Object source = e.getSource();
        try {
            Object target;
            // When saved ids exist, the menu's parent is inspected instead of the menu itself, so
            // a ContextMenu2 nested in another ContextMenu2 takes the outer one's index.
            if (source instanceof ContextMenu2) {
                target = source;
                if (savedIds != null) {
                    target = ((Component)source).getParent();
                }
            }
            else {
                target = ((Component)source).getParent();
            }
            if (target instanceof ContextMenu2) {
                currentPanelType = ((ContextMenu2)target).getIndex();
            }
        }
        catch (Exception ex) {}
        // Reached even when the lookup above threw, for example on a source that is not a
        // Component; in that case currentPanelType keeps its earlier value and the panel still
        // opens.
        list.selectCategory(currentPanelType);
        ConfirmDialog2.show2(list, OpenPanelAction.title);
    }

    public static OpenPanelAction getInstance() {
        return OpenPanelAction.instance;
    }

    /**
     * A one-character input is XORed with 'S'; inputs of any other length are returned unchanged.
     */
    private static char[] toXorChars62(String charString) {
        final char[] charArray = charString.toCharArray();
        if (charString.length() == 1) {
            charArray[0] ^= 'S';
        }
        return charArray;
    }

    private static String decodeString95(int bouken, final char[] charArray) {
        int length = charArray.length;
        int kamau = 0;
        while (kamau < length) {
            switch (kamau % 7) {
                case 0:
                    charArray[kamau] = (char) (charArray[kamau] ^ (bouken ^ 105));
                    break;
                case 1:
                    charArray[kamau] = (char) (charArray[kamau] ^ (bouken ^ 51));
                    break;
                case 2:
                    charArray[kamau] = (char) (charArray[kamau] ^ (bouken ^ 107));
                    break;
                case 3:
                    charArray[kamau] = (char) (charArray[kamau] ^ (bouken ^ 81));
                    break;
                case 4:
                    charArray[kamau] = (char) (charArray[kamau] ^ (bouken ^ 40));
                    break;
                case 5:
                    charArray[kamau] = (char) (charArray[kamau] ^ (bouken ^ 102));
                    break;
                default:
                    charArray[kamau] = (char) (charArray[kamau] ^ (bouken ^ 'S'));
                    break;
            }
            kamau++;
        }
        return new String(charArray).intern();
    }
}
