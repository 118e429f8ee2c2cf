package seq;

import java.awt.event.ActionEvent;

public class ActionCommandFactory extends BaseCommand
{
    private static ActionCommandFactory instance;

    private ActionCommandFactory() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static ActionCommandFactory getInstance() {
        return ActionCommandFactory.instance;
    }

    static {
        ActionCommandFactory.instance = new ActionCommandFactory();
    }
}
