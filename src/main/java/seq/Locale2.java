package seq;

import javax.swing.JCheckBox;

/**
 * A preferences page with one check box; reports name it by its label.
 * What the box switches is left out of the first commit: it stores nothing.
 */
public class Locale2 extends BasePanel {
    static String extraCheckLabel = "";
    private JCheckBox extraCheck;

    public Locale2() {
        extraCheck = new JCheckBox(extraCheckLabel);
        add(extraCheck, createConstraints());
        initComponents();
    }

    @Override
    protected void createContent() {
    }

    @Override
    protected void addListeners() {
        extraCheck.addFocusListener(focusHandler);
    }

    @Override
    public void load() {
    }

    @Override
    public void save() {
    }
}
