/*
 * Singleton wizard step that supplies a PreferencesDialog on the main frame as its panel, turns an
 * action event into runStep, and resets the document set when executed.
 */
package seq;

import java.awt.event.ActionEvent;
import keyserver.DefaultMessageException;

public class ServerStartAction extends WizardStep {

    private static ServerStartAction instance;

    static {
        instance = new ServerStartAction();
    }

    private ServerStartAction() {
        super(ActionType.SERVER_START);
    }

    public static ServerStartAction getInstance() {
        return instance;
    }

    @Override
    protected int getType() {
        return 5;
    }

    @Override
    protected SettingsDialog createPanel() {
        return new PreferencesDialog(App.getMainFrame2());
    }

    @Override
    protected void checkAll() throws DefaultMessageException {
        // The inherited checks run first; if they throw DefaultMessageException, setDone(false) is
        // skipped.
        super.checkAll();
        setDone(false);
    }

    @Override
    protected void execute() {
        App.getDocumentSet().reset();
    }

    @Override
    protected void execute(ActionEvent event) {
        runStep();
    }
}
