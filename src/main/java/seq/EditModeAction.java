package seq;

import java.awt.event.ActionEvent;

public class EditModeAction extends BaseCommand
{
    private static EditModeAction instance;

    private EditModeAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static EditModeAction getInstance() {
        return EditModeAction.instance;
    }

    static {
        EditModeAction.instance = new EditModeAction();
    }
}
