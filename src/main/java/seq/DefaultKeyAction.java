/*
 * Singleton action that calls SettingsDialog4.showPageNamed and sends any failure to
 * App.handleError. On macOS it gets a comma accelerator. The class also holds the static savedIds
 * array, which ClearSelectionAction2 replaces and OpenPanelAction reads to decide how it picks a
 * panel type.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

public class DefaultKeyAction extends BaseCommand
{
    private static DefaultKeyAction instance;

    private static int[] savedIds = null;
    static {
        instance = new DefaultKeyAction();

        setSavedIds(null);
    }

    private DefaultKeyAction() {
        super(ActionType.DEFAULT_KEY);

        if (Platform.isMac()) {
            // The char ',' widens to int, so this calls getKeyStroke(int, int): key code 44 equals
            // KeyEvent.VK_COMMA and modifier 4 equals InputEvent.META_MASK.
            setAccelerator(KeyStroke.getKeyStroke(','
                    , 4));
        }

        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
        try {
            SettingsDialog4.showPageNamed("");
        }
        catch (Throwable t) {
            App.handleError(t);
        }
    }

    /* Get the instance of the DefaultKeyAction. */
    public static DefaultKeyAction getInstance() {
        return DefaultKeyAction.instance;
    }

    /* Set the integer array pointed to by savedIds. */
    public static void setSavedIds(final int[] instance) {
        DefaultKeyAction.savedIds = instance;
    }

    /* Return the integer array pointed to by savedIds. */
    public static int[] getSavedIds() {
        return DefaultKeyAction.savedIds;
    }
}
