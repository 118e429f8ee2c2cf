package seq;

import java.awt.event.ActionEvent;

public class SettingsItemAction extends BaseCommand
{
    private static SettingsItemAction instance;

    private SettingsItemAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static SettingsItemAction getInstance() {
        return SettingsItemAction.instance;
    }

    static {
        SettingsItemAction.instance = new SettingsItemAction();
    }
}
