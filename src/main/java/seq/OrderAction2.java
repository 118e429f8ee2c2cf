package seq;

import java.awt.event.ActionEvent;

public class OrderAction2 extends BaseCommand
{
    private static OrderAction2 instance;

    private OrderAction2() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static OrderAction2 getInstance() {
        return OrderAction2.instance;
    }

    static {
        OrderAction2.instance = new OrderAction2();
    }
}
