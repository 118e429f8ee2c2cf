/*
 * Same form as ValueForm, but its rows go into a CollapsiblePanel instead of a titled JPanel.
 */
package seq;

import javax.swing.JPanel;

class PanelForm extends ValueForm {

    PanelForm(ItemList2 model, boolean showButton) {
        super(model, showButton);
    }

    @Override
    protected JPanel createPanel(String name, String description) {
        return new CollapsiblePanel(name, description);
    }
}
