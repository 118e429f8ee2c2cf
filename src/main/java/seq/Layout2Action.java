package seq;

import java.awt.Font;
import java.awt.event.ActionEvent;

public class Layout2Action extends BaseCommand
{
    private static Layout2Action instance;

    private Layout2Action() {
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
            settings.setPaperSize(1);
            settings.resetResolution();
        }
        catch (Throwable t) {
            App.handleError(t);
        }
    }

    public static Layout2Action getInstance() {
        return Layout2Action.instance;
    }

    static {
        Layout2Action.instance = new Layout2Action();
    }
}
