/*
 * Single command that runs beforeAction and then opens the ReportWindow dialog.
 */
package seq;

import java.awt.event.ActionEvent;

public class ExecuteAction3 extends BaseCommand {

    private static ExecuteAction3 instance = new ExecuteAction3();

    public ExecuteAction3() {
        super(ActionKeys.EXECUTE);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        beforeAction();
        // There is no try block here, so exceptions from showDialog reach the caller rather than
        // Application.handleException.
        ReportWindow.showDialog();
    }

    public static ExecuteAction3 getInstance() {
        return instance;
    }

}
