package seq;

import java.awt.event.ActionEvent;

public class NextWindowAction extends BaseCommand
{
    private static NextWindowAction instance;

    private NextWindowAction() {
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

    public static NextWindowAction getInstance() {
        return NextWindowAction.instance;
    }

    static {
        NextWindowAction.instance = new NextWindowAction();
    }
}
