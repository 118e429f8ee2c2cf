/*
 * Shared singleton action that, when fired, sets the theme settings' line limit to their styleBold
 * value and calls resetResolution so the change is applied. If ListenerHub reports enabled, it
 * also replaces DefaultKeyAction's shared saved-ids array with a fresh three-slot array.
 */
package seq;

import java.awt.event.ActionEvent;

public class ClearSelectionAction2 extends BaseCommand
{
    private static ClearSelectionAction2 instance;
    
    private ClearSelectionAction2() {
        super(ActionType.CLEAR_SELECTION);
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        beforeAction();
        final ThemeSettings settings = App.getThemeSettings();
        final int[] savedIds = DefaultKeyAction.getSavedIds();
        settings.setLineLimit(settings.styleBold);
        settings.resetResolution();
        if (ListenerHub.isEnabled()) {
            DefaultKeyAction.setSavedIds(new int[3]);
        }
    }
    
    public static ClearSelectionAction2 getInstance() {
        return ClearSelectionAction2.instance;
    }
    
    static {
        ClearSelectionAction2.instance = new ClearSelectionAction2();
    }
}
