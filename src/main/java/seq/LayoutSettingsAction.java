package seq;

import java.awt.event.ActionEvent;

public class LayoutSettingsAction extends BaseCommand
{
    private static LayoutSettingsAction instance;

    private LayoutSettingsAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static LayoutSettingsAction getInstance() {
        return LayoutSettingsAction.instance;
    }

    static {
        LayoutSettingsAction.instance = new LayoutSettingsAction();
    }
}
