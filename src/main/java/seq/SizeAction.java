package seq;

import java.awt.event.ActionEvent;

public class SizeAction extends BaseCommand
{
    private static SizeAction instance;

    private SizeAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static SizeAction getInstance() {
        return SizeAction.instance;
    }

    static {
        SizeAction.instance = new SizeAction();
    }
}
