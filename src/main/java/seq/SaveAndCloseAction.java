package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that indicates that the settings are accepted.
 */
class SaveAndCloseAction extends AbstractAction {

    final DialogOpener dialog;

    SaveAndCloseAction(DialogOpener owner, AccessMarker marker) {

        this(owner);

    }


    private SaveAndCloseAction(DialogOpener dialog) {
        this.dialog = dialog;

    }

    @Override
    public void actionPerformed(ActionEvent e) {

        ThemeSettings settings = App.getSettings();
        String[] list2 = settings.getSelectedLists();
        FilterSettings settings1 = settings.getFilterSettings();

        try {
            dialog.panel.save();
        } catch (CleanupException ignore) {
        }

        dialog.dialog.dispose();

        SettingsDialog6.applyRemote(dialog.owner, settings1, list2);

    }
}
