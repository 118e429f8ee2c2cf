package seq;

import java.awt.event.ActionEvent;

/** The edit menu's copy: the selected bases of the current item go to the clipboard. */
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
        try {
            // copies the current item's selected bases (all when nothing is selected) and remembers their source
            Item item = App.getDocumentSet().getCurrent();
            int[] range = item.getSelection();
            String bases = item.getBases();
            ClipboardSnippet.setSource(range == null ? bases : bases.substring(range[0], range[1] + 1), item.getName(), range);
        }
        catch (Throwable t) {
            App.handleError(t);
        }
    }

    public static ClipboardAction getInstance() {
        return ClipboardAction.instance;
    }

    static {
        ClipboardAction.instance = new ClipboardAction();
    }
}
