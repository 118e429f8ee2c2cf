package seq;

import java.awt.event.ActionEvent;

public class ActionCommandFactory1 extends BaseCommand
{
    private static ActionCommandFactory1 instance;

    private ActionCommandFactory1() {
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

    public static ActionCommandFactory1 getInstance() {
        return ActionCommandFactory1.instance;
    }

    static {
        ActionCommandFactory1.instance = new ActionCommandFactory1();
    }
}
