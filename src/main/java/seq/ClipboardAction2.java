package seq;

import java.awt.event.ActionEvent;

public class ClipboardAction2 extends BaseCommand
{
    private static ClipboardAction2 instance;

    private ClipboardAction2() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static ClipboardAction2 getInstance() {
        return ClipboardAction2.instance;
    }

    static {
        ClipboardAction2.instance = new ClipboardAction2();
    }
}
