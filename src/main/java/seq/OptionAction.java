package seq;

import java.awt.event.ActionEvent;

/**
 * A view option that is on or off: each run turns it over, keeps the state in
 * the preferences under the action's key, and shows the text of the state that
 * a run would give (primary text while off, secondary text while on).
 */
public abstract class OptionAction extends BaseCommand {

    protected String primaryText;
    protected String secondaryText;

    public OptionAction(String key) {
        super(key);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        beforeAction();
        try {
            setSelected(!isSelected());
        }
        catch (Throwable t) {
            App.handleError(t);
        }
    }

    public boolean isSelected() {
        return App.getPreferences().getBoolean(getActionKey(), false);
    }

    public void setSelected(boolean selected) {
        App.getPreferences().setBoolean(getActionKey(), selected);
        putValue(NAME, selected ? secondaryText : primaryText);
    }
}
