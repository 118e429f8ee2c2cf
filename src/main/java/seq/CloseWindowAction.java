package seq;

import java.awt.event.ActionEvent;

public class CloseWindowAction extends BaseCommand
{
    private static CloseWindowAction instance;

    private CloseWindowAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
        try {
            //BODY
        }
        catch (Throwable t) {
            App.handleError(t);
        }
    }

    public static CloseWindowAction getInstance() {
        return CloseWindowAction.instance;
    }

    static {
        CloseWindowAction.instance = new CloseWindowAction();
    }
}
