package seq;

import java.awt.event.ActionEvent;

public class SettingsCommand2 extends BaseCommand
{
    private static SettingsCommand2 instance;

    private SettingsCommand2() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static SettingsCommand2 getInstance() {
        return SettingsCommand2.instance;
    }

    static {
        SettingsCommand2.instance = new SettingsCommand2();
    }
}
