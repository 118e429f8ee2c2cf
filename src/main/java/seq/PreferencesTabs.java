package seq;

import java.awt.GridBagConstraints;

import javax.swing.JTabbedPane;

/** A page of tabs; a caller opens it on one of them. */
public class PreferencesTabs extends BasePanel {
    private final JTabbedPane tabs = new JTabbedPane();

    public PreferencesTabs() {
        GridBagConstraints c = createConstraints();
        c.fill = GridBagConstraints.BOTH;
        add(tabs, c);
        initComponents();
    }

    void selectTab(int index) {
        if (index >= 0 && index < tabs.getTabCount()) {
            tabs.setSelectedIndex(index);
        }
    }

    @Override
    protected void createContent() {
    }

    @Override
    protected void addListeners() {
    }

    @Override
    public void load() {
    }

    @Override
    public void save() {
    }
}
