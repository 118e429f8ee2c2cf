/*
 * Saves and reloads the dialog panel, disposes the dialog, then passes the filter settings and
 * extra values read before the save to SettingsDialog6.applyRemote.
 */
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
        String[] list2 = Settings.getExtraValues();
        FilterSettings settings1 = Settings.getFilterSettings();

        // A ConfigException from save or load is swallowed, so the dialog still closes and
        // applyRemote still runs.
        try {
            dialog.panel.save();
            dialog.panel.load();
        } catch (ConfigException ignore) {
        }

        dialog.dialog.dispose();

        SettingsDialog6.applyRemote(dialog.owner, settings1, list2);

    }
}
