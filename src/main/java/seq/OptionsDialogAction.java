package seq;

import java.awt.event.ActionEvent;

/** Opens the settings dialog of the view. */
public class OptionsDialogAction extends BaseCommand
{
    private static OptionsDialogAction instance;

    private OptionsDialogAction() {
        super(null);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        beforeAction();
        try {
            showDialog(true);
        }
        catch (Throwable t) {
            App.handleError(t);
        }
    }

    /**
     * Shows the settings dialog; modal when asked to wait, else the caller
     * (a scripted check) goes on while it shows. Accepted changes are applied.
     */
    public void showDialog(boolean wait) {
        SettingsDialog2 dialog = SettingsDialog2.create(App.getMainFrame2());
        dialog.setModal(wait);
        dialog.setVisible(true);
        if (wait && dialog.isAccepted() && dialog.isModified()) {
            AppRuntime.getConfig().resetResolution();
        }
    }

    public static OptionsDialogAction getInstance() {
        return OptionsDialogAction.instance;
    }

    static {
        OptionsDialogAction.instance = new OptionsDialogAction();
    }
}
