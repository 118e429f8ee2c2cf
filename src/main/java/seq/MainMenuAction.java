package seq;

import java.awt.event.ActionEvent;

/**
 * Shows or hides the main frame's menu bar.
 */
public class MainMenuAction extends BaseAction {

    private static final MainMenuAction instance = new MainMenuAction();

    private MainMenuAction() {
        super(ActionType.MENU_COMMANDS);
        setEnabled(true);
    }

    public static MainMenuAction getInstance() {
        return instance;
    }

    @Override
    protected void onActivated(ActionEvent e) {
        if (App.getMainFrame2() != null && App.getMainFrame2().getJMenuBar() != null) {
            App.removeMenuBar();
        }
        else {
            App.installMenuBar();
        }
    }
}
