package seq;

import java.awt.event.ActionEvent;

public class TileWindowsAction extends BaseCommand
{
    private static TileWindowsAction instance;

    private TileWindowsAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
        try {
            //BODY
        }
        catch (Throwable t) {
            App.handleError(t);
        }
    }

    public static TileWindowsAction getInstance() {
        return TileWindowsAction.instance;
    }

    static {
        TileWindowsAction.instance = new TileWindowsAction();
    }
}
