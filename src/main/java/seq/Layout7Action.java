package seq;

import java.awt.Font;
import java.awt.event.ActionEvent;

public class Layout7Action extends BaseCommand
{
    private static Layout7Action instance;

    private Layout7Action() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
        try {
            final ThemeSettings settings = App.getSettings();
            final Font font = settings.getFont();
            settings.setFont(new Font(SeqMenuBar.getFontChoice(6), font.getStyle(), font.getSize()));
            settings.resetResolution();
        }
        catch (Throwable t) {
            App.handleError(t);
        }
    }

    public static Layout7Action getInstance() {
        return Layout7Action.instance;
    }

    static {
        Layout7Action.instance = new Layout7Action();
    }
}
