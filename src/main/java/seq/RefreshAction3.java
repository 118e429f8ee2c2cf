package seq;

import java.awt.event.ActionEvent;

public class RefreshAction3 extends BaseCommand
{
    private static RefreshAction3 instance;

    private RefreshAction3() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static RefreshAction3 getInstance() {
        return RefreshAction3.instance;
    }

    static {
        RefreshAction3.instance = new RefreshAction3();
    }
}
