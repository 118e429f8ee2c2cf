package seq;

import java.awt.event.ActionEvent;

public class SettingsStep extends BaseCommand
{
    private static SettingsStep instance;

    private SettingsStep() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static SettingsStep getInstance() {
        return SettingsStep.instance;
    }

    static {
        SettingsStep.instance = new SettingsStep();
    }
}
