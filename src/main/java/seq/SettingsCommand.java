package seq;

import java.awt.event.ActionEvent;

public class SettingsCommand extends BaseCommand
{
    private static SettingsCommand instance;

    private SettingsCommand() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static SettingsCommand getInstance() {
        return SettingsCommand.instance;
    }

    static {
        SettingsCommand.instance = new SettingsCommand();
    }
}
