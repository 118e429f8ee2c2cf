package seq;

import java.awt.event.ActionEvent;

/** The edit menu's action that the menu bar names ResetAction, a name that another class of the program holds. */
public class ResetAction6 extends BaseCommand
{
    private static ResetAction6 instance;

    private ResetAction6() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static ResetAction6 getInstance() {
        return ResetAction6.instance;
    }

    static {
        ResetAction6.instance = new ResetAction6();
    }
}
