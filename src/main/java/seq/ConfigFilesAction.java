package seq;

import java.awt.event.ActionEvent;

public class ConfigFilesAction extends BaseCommand
{
    private static ConfigFilesAction instance;

    private ConfigFilesAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static ConfigFilesAction getInstance() {
        return ConfigFilesAction.instance;
    }

    static {
        ConfigFilesAction.instance = new ConfigFilesAction();
    }
}
