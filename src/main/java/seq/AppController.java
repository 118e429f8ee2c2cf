package seq;

import java.awt.event.ActionEvent;

/**
 * The application's own menu command (last item of the File menu where the
 * platform has no application menu), its status line, and the id of the item
 * that the info views show.
 */
public class AppController extends BaseCommand
{
    private static AppController instance;
    private static String mainId;

    private AppController() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    /** Shows a text on the status line of the main window. */
    public void showStatus(String text) {
        App.setStatusText(text);
    }

    /** Flow guard: no token in the running program. */
    public static String currentToken() {
        return null;
    }

    public static String getMainId() {
        return mainId;
    }

    public static void setMainId(String id) {
        mainId = id;
    }

    public static MenuAction getRestartAction() {
        return RestartAction.getInstance();
    }

    public static AppController getInstance() {
        return AppController.instance;
    }

    static {
        AppController.instance = new AppController();
    }
}
