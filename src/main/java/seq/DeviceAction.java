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
        try {
            //BODY
        }
        catch (Throwable t) {
            App.handleError(t);
        }
    }

    public static DeviceAction getInstance() {
        return DeviceAction.instance;
    }

    static {
        DeviceAction.instance = new DeviceAction();
    }
}
