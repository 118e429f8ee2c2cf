package seq;

import java.awt.event.ActionEvent;

public class ChooseOptionAction extends BaseCommand
{
    private static ChooseOptionAction instance;

    private ChooseOptionAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static ChooseOptionAction getInstance() {
        return ChooseOptionAction.instance;
    }

    static {
        ChooseOptionAction.instance = new ChooseOptionAction();
    }
}
