package seq;

import java.awt.Font;
import java.awt.event.ActionEvent;

public class Layout5Action extends BaseCommand
{
    private static Layout5Action instance;

    private Layout5Action() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
        try {
            final ThemeSettings settings = App.getSettings();
            final Font font = settings.getFont();
            settings.setFont(new Font(SeqMenuBar.getFontChoice(4), font.getStyle(), font.getSize()));
            settings.resetResolution();
        }
        catch (Throwable t) {
            App.handleError(t);
        }
    }

    public static Layout5Action getInstance() {
        return Layout5Action.instance;
    }

    static {
        Layout5Action.instance = new Layout5Action();
    }
}
