/*
 * Singleton action that clears the theme settings' modified flag and reapplies the settings
 * through resetResolution; any exception goes to App.handleError instead of reaching Swing.
 */
package seq;

import java.awt.event.ActionEvent;

public class DisableOptionAction extends BaseCommand
{
    private static DisableOptionAction instance;
    
    private DisableOptionAction() {
        super(ActionType.DISABLE_OPTION);
        setEnabled(true);
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        beforeAction();
        try {
            final ThemeSettings settings = App.getThemeSettings();
            // With modified false, ModeAction2.refreshEnabledState may show its confirmation
            // dialog again.
            settings.setModified(false);
            settings.resetResolution();
        }
        catch (Throwable t) {
            App.handleError(t);
        }
    }
    
    public static DisableOptionAction getInstance() {
        return DisableOptionAction.instance;
    }
    
    static {
        DisableOptionAction.instance = new DisableOptionAction();
    }
    
}
