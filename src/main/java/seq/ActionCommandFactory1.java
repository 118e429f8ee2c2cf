package seq;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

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
    }

    /** Hands the menu item to the platform's application menu (none here, as for {@link OptionsAction#registerHelp}). */
    public static void register(JMenuItem menuItem) {
    }

    public static ActionCommandFactory1 getInstance() {
        return ActionCommandFactory1.instance;
    }

    static {
        ActionCommandFactory1.instance = new ActionCommandFactory1();
    }
}
