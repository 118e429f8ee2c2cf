/*
 * Turns underlined text on in the configuration, then reinstalls the menu bar so the rebuild runs
 * after the new value is stored; failures go to Application.handleException.
 */
package seq;

import java.awt.event.ActionEvent;

public class EnableOptionAction2 extends BaseCommand {

    @Override
    public void actionPerformed(ActionEvent ae) {
        beforeAction();
        try {
            Application.getConfig().setUnderlineText(true);
            Application.installMenuBar();
        } catch (Throwable t) {
            Application.handleException(t);
        }
    }

    public static EnableOptionAction2 getInstance() {
        return instance;
    }

    private static EnableOptionAction2 instance = new EnableOptionAction2();

    private EnableOptionAction2() {
        super(ActionKeys.ENABLE_OPTION);
    }

}
