/*
 * Singleton action that sets the theme line limit to the settings' styleItalic value and calls
 * resetResolution. Unlike its sibling actions, it catches no exceptions and does not call
 * setEnabled in its constructor.
 */
package seq;

import java.awt.event.ActionEvent;

public class ModeSwitchAction extends BaseCommand
{
    private static ModeSwitchAction instance;
    
    private ModeSwitchAction() {
        super(ActionType.MODE_SWITCH);
    }
    
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        beforeAction();
        final ThemeSettings settings = App.getThemeSettings();
        settings.setLineLimit(settings.styleItalic);
        settings.resetResolution();
    }
    
    public static ModeSwitchAction getInstance() {
        return ModeSwitchAction.instance;
    }
    
    static {
        ModeSwitchAction.instance = new ModeSwitchAction();
    }
}
