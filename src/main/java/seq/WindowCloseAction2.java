package seq;

import java.awt.event.ActionEvent;

/** The edit menu's undo: the menu bar names it WindowCloseAction, a name that another class of the program holds. */
public class WindowCloseAction2 extends BaseCommand
{
    private static WindowCloseAction2 instance;

    private WindowCloseAction2() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
        AppRuntime.undo();
    }

    public static WindowCloseAction2 getInstance() {
        return WindowCloseAction2.instance;
    }

    static {
        WindowCloseAction2.instance = new WindowCloseAction2();
    }
}
