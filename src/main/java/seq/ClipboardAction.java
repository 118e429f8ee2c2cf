package seq;

import java.awt.event.ActionEvent;

public class ClipboardAction extends BaseCommand
{
    private static ClipboardAction instance;

    private ClipboardAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static ClipboardAction getInstance() {
        return ClipboardAction.instance;
    }

    static {
        ClipboardAction.instance = new ClipboardAction();
    }
}
