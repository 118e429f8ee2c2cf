package seq;

import java.awt.event.ActionEvent;

/** The edit menu's redo. */
public class WindowAction extends BaseCommand
{
    private static WindowAction instance;

    private WindowAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
        AppRuntime.redo();
        Initializer.updateUndoActions();
    }

    public static WindowAction getInstance() {
        return WindowAction.instance;
    }

    static {
        WindowAction.instance = new WindowAction();
    }
}
