package seq;

import java.awt.Font;
import java.awt.event.ActionEvent;

public class Layout6Action extends BaseCommand
{
    private static Layout6Action instance;

    private Layout6Action() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
        try {
            final ThemeSettings settings = App.getSettings();
            final Font font = settings.getFont();
            settings.setFont(new Font(SeqMenuBar.getFontChoice(13), font.getStyle(), font.getSize()));
            settings.resetResolution();
        }
        catch (Throwable t) {
            App.handleError(t);
        }
    }

    public static Layout6Action getInstance() {
        return Layout6Action.instance;
    }

    static {
        Layout6Action.instance = new Layout6Action();
    }
}
