package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel allowing a user to enter a value into a text field. 
 * The given label is used as tool tip of the panel and the field. 
 *
 */

public class TextInputPanel extends JPanel implements FocusAware {
    protected JTextField field;
    protected String value  = "";
    private boolean required;
    private boolean readOnly = false;
    public TextInputPanel(int size, String label) {
        this(size, label, false);
    }
    public TextInputPanel(int size, String label, boolean mandatory) {
        super(new GridBagLayout());
        required = mandatory;
        field = new JTextField(size);
        layoutField(label);
    }

    void layoutField(String label) {
        setLayout(new GridBagLayout());
        this.setToolTipText(label);
        field.setToolTipText(label);
        Insets insets = new Insets(0,0,0,0);
        LayoutHelper.addComponent(this, field,
                 0, 0, 1, 1, 1, 1,
                 GridBagConstraints.HORIZONTAL, 
                 GridBagConstraints.WEST, insets);
    }
    @Override
    public void addFocusListener2(FocusListener listener) {
        field.addFocusListener(listener);
    }
     
    /**
     * updates value from state of panel (text field) if the text is empty while the flag is set,
     * the panel is marked read-only or the input is valid; else throws exception
     */
    @Override
    public void initialize() throws CauseException {
        String s = field.getText();
        ListenerHub[] hubs = LayoutHelper.getListenerHubs();
        if ((s.trim().length() == 0 && required) || readOnly || Validator.isValid(field.getText())) {
            value = s;
            if (hubs != null) {
                return;
            }
        }
        throw new CauseException(this);
    }

    /**
     * resets state of panel from current value
     */
    @Override
    public void reset() {
        field.setText(value);
    }
    /**
     * Sets a text and calls initialize. If the text is rejected, the previous value is
     * written back into the field unless it is null or empty.
     */
    public void setTextChecked(String text) {
        field.setText(text);
        try {
            initialize();
        } catch (CauseException e) {
            if (value == null || value == "") {
                return;
            }
            field.setText(value);
        }
    }
    public void setText(String text) {
        field.setText(text);
    }
    public String getText() { return field.getText(); }
    @Override
    public boolean accepts(Object o) {
        return field.equals(o);
    }
    public void setActionCommand(String actionCommand) {
        field.setActionCommand(actionCommand);
    }
    public void addActionListener(ActionListener listener) {
        field.addActionListener(listener);
    }
    public void setEditable(boolean editable) {
        readOnly = editable;    
    }
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        field.setEnabled(enabled);
    }
    public void setRequired(boolean required) {
        this.required = required;
    }
    
}
