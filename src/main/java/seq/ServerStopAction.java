/*
 * Singleton wizard step that uses an InfoDialog2 on the main frame as its panel, turns an action
 * event into runStep, and hands both validation and execution to the ValidateAction singleton.
 */
package seq;

import java.awt.event.ActionEvent;
import keyserver.DefaultMessageException;

public class ServerStopAction extends WizardStep {

    private static ServerStopAction instance;

    static {
        instance = new ServerStopAction();
    }

    private ServerStopAction() {
        super(ActionType.SERVER_STOP);
    }

    public static ServerStopAction getInstance() {
        return instance;
    }

    @Override
    protected int getType() {
        return 2;
    }

    @Override
    protected SettingsDialog createPanel() {
        return new InfoDialog2(App.getMainFrame2());
    }

    @Override
    protected void checkAll() throws DefaultMessageException {
        // verifyAndDownload runs only after the inherited checks pass; a DefaultMessageException
        // from them skips it.
        super.checkAll();
        ValidateAction.getInstance().verifyAndDownload();
    }

    @Override
    protected void execute() {
        ValidateAction.getInstance().execute();
    }

    @Override
    protected void execute(ActionEvent event) {
        runStep();
    }
}
