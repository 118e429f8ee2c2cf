package seq;

import java.awt.event.ActionEvent;

public class HelpAction3 extends BaseCommand
{
    private static HelpAction3 instance;

    private HelpAction3() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static HelpAction3 getInstance() {
        return HelpAction3.instance;
    }

    static {
        HelpAction3.instance = new HelpAction3();
    }
}
