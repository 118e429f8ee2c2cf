package seq;

import java.awt.event.ActionEvent;

/** The edit menu's paste: the sequences that the clipboard's text holds are added to the session. */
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
        try {
            Item[] entries = new ClipboardSnippet().getEntries();
            if (entries != null) {
                App.getSession().insertItems(entries, false);
            }
        }
        catch (Throwable t) {
            App.handleError(t);
        }
    }

    public static ClipboardAction2 getInstance() {
        return ClipboardAction2.instance;
    }

    static {
        ClipboardAction2.instance = new ClipboardAction2();
    }
}
