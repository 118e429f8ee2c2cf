package seq;

import java.awt.event.ActionEvent;

public class OrderAction extends BaseCommand
{
    private static OrderAction instance;

    private OrderAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static OrderAction getInstance() {
        return OrderAction.instance;
    }

    static {
        OrderAction.instance = new OrderAction();
    }
}
