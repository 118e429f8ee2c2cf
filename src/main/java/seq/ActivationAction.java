package seq;

import java.awt.event.ActionEvent;

public class ActivationAction extends BaseCommand
{
    private static ActivationAction instance;

    private ActivationAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
        new ActivationDialog(App.getMainFrame2(), new ChoiceEntry[0], false).setVisible(true);
    }

    public static ActivationAction getInstance() {
        return ActivationAction.instance;
    }

    static {
        ActivationAction.instance = new ActivationAction();
    }
}
