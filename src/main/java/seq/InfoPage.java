package seq;

import java.awt.Frame;

/**
 * The settings dialog of the server stop step: it tells what the step does and
 * asks for the go-ahead; it has no settings of its own to apply.
 */
public class InfoPage extends SettingsDialog {

    public InfoPage(Frame owner) {
        super(owner, ActionType.getTitle(ActionType.SERVER_STOP));
    }

    @Override
    boolean isAvailable() {
        return true;
    }

    @Override
    public String getHeading() {
        return ActionType.getText(ActionType.SERVER_STOP);
    }

    @Override
    String getItemName() {
        return ActionType.getText(ActionType.SERVER_STOP);
    }

    @Override
    String getLabel() {
        return ActionType.getText(ActionType.SERVER_STOP);
    }

    @Override
    protected NoteTextPanel createGeneralPanel() {
        NoteTextPanel panel = new NoteTextPanel(this);
        panel.setNoteText(defaultTabKey);
        return panel;
    }

    @Override
    protected void applySettings() {
    }
}
