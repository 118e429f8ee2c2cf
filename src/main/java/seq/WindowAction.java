package seq;

import java.awt.event.ActionEvent;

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
    }

    public static WindowAction getInstance() {
        return WindowAction.instance;
    }

    static {
        WindowAction.instance = new WindowAction();
    }
}
