package seq;

import java.awt.Font;
import java.awt.event.ActionEvent;

public class Layout3Action extends BaseCommand
{
    private static Layout3Action instance;

    private Layout3Action() {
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
            settings.setPaperSize(2);
            settings.resetResolution();
        }
        catch (Throwable t) {
            App.handleError(t);
        }
    }

    public static Layout3Action getInstance() {
        return Layout3Action.instance;
    }

    static {
        Layout3Action.instance = new Layout3Action();
    }
}
