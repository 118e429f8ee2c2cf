package seq;

import java.awt.event.ActionEvent;

public class ViewAction extends BaseCommand
{
    private static ViewAction instance;

    private ViewAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static ViewAction getInstance() {
        return ViewAction.instance;
    }

    static {
        ViewAction.instance = new ViewAction();
    }
}
