package seq;

import java.awt.event.ActionEvent;

public class DeviceAction extends BaseCommand
{
    private static DeviceAction instance;

    private DeviceAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
    }

    public static DeviceAction getInstance() {
        return DeviceAction.instance;
    }

    static {
        DeviceAction.instance = new DeviceAction();
    }
}
