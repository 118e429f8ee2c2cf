package seq;

import java.awt.Font;
import java.awt.event.ActionEvent;

public class Layout4Action extends BaseCommand
{
    private static Layout4Action instance;

    private Layout4Action() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
        try {
            final ThemeSettings settings = App.getSettings();
            final Font font = settings.getFont();
            settings.setFont(new Font(SeqMenuBar.getFontChoice(2), font.getStyle(), font.getSize()));
            settings.setPaperSize(3);
            settings.resetResolution();
        }
        catch (Throwable t) {
            App.handleError(t);
        }
    }

    public static Layout4Action getInstance() {
        return Layout4Action.instance;
    }

    static {
        Layout4Action.instance = new Layout4Action();
    }
}
