/*
 * Turns underlined text off in the configuration, then reinstalls the menu bar so the rebuild runs
 * after the new value is stored; failures go to Application.handleException.
 */
package seq;

import java.awt.event.ActionEvent;

public class DisableOptionAction2 extends BaseCommand {

    @Override
    public void actionPerformed(ActionEvent ae) {
        beforeAction();
        try {
            Application.getConfig().setUnderlineText(false);
            Application.installMenuBar();
        } catch (Throwable t) {
            Application.handleException(t);
        }
    }

    public static DisableOptionAction2 getInstance() {
        return instance;
    }

    private static DisableOptionAction2 instance = new DisableOptionAction2();

    private DisableOptionAction2() {
        super(ActionKeys.DISABLE_OPTION);
    }

}
