package seq;

import java.awt.Font;
import java.awt.event.ActionEvent;

public class Layout1Action extends BaseCommand
{
    private static Layout1Action instance;

    private Layout1Action() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
        try {
            final ThemeSettings settings = App.getSettings();
            final Font font = settings.getFont();
            settings.setFont(new Font(SeqMenuBar.getFontChoice(0), font.getStyle(), font.getSize()));
            settings.resetResolution();
        }
        catch (Throwable t) {
            App.handleError(t);
        }
    }

    public static Layout1Action getInstance() {
        return Layout1Action.instance;
    }

    static {
        Layout1Action.instance = new Layout1Action();
    }
}
