/*
 * Counterpart of DisableOptionAction: sets the theme settings' modified flag to true, then calls
 * resetResolution, and reports any failure through App.handleError.
 */
package seq;

import java.awt.event.ActionEvent;

public class EnableOptionAction extends BaseCommand
{
    private static EnableOptionAction instance;
    
    private EnableOptionAction() {
        super(ActionType.ENABLE_OPTION);
        setEnabled(true);
    }
    
    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
        try {
            final ThemeSettings settings = App.getThemeSettings();
            // A true modified flag makes ModeAction2.refreshEnabledState skip its confirmation
            // dialog entirely.
            settings.setModified(true);
            settings.resetResolution();
        }
        catch (Throwable t) {
            App.handleError(t);
        }
    }
    
    public static EnableOptionAction getInstance() {
        return EnableOptionAction.instance;
    }
    
    static {
        EnableOptionAction.instance = new EnableOptionAction();
    }
}
