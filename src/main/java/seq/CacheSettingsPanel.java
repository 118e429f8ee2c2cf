package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * A page with a list of folders in three modes: the fixed list, a custom size
 * (both edited in place) and the user's own list (paths added and removed).
 * The first commit keeps the list with the page.
 */
public class CacheSettingsPanel extends BasePanel {
    JList pageList;
    int mode;
    JButton editButton, deselectButton, removeButton, addButton, browseButton;
    JTextField pathField;
    JRadioButton fixedRadio, customSizeRadio, defaultRadio;
    private final Vector<String> paths = new Vector<String>();

    public CacheSettingsPanel() {
        fixedRadio = new JRadioButton();
        customSizeRadio = new JRadioButton();
        defaultRadio = new JRadioButton();
        ButtonGroup group = new ButtonGroup();
        group.add(fixedRadio);
        group.add(customSizeRadio);
        group.add(defaultRadio);
        pageList = new JList();
        pathField = new JTextField(20);
        editButton = new JButton();
        deselectButton = new JButton();
        removeButton = new JButton();
        addButton = new JButton();
        browseButton = new JButton();
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = createConstraints();
        panel.add(fixedRadio, c);
        panel.add(customSizeRadio, c);
        panel.add(defaultRadio, c);
        panel.add(new JScrollPane(pageList), c);
        panel.add(pathField, c);
        JPanel buttons = new JPanel();
        buttons.add(browseButton);
        buttons.add(addButton);
        buttons.add(editButton);
        buttons.add(removeButton);
        buttons.add(deselectButton);
        panel.add(buttons, c);
        add(panel, createConstraints());
        ModeRadioListener2 radios = new ModeRadioListener2(this);
        fixedRadio.addItemListener(radios);
        customSizeRadio.addItemListener(radios);
        defaultRadio.addItemListener(radios);
        pageList.addListSelectionListener(new ListSelectionHandler2(this));
        addButton.addActionListener(e -> addPath());
        removeButton.addActionListener(e -> removeSelected());
        editButton.addActionListener(e -> editSelected());
        deselectButton.addActionListener(e -> pageList.clearSelection());
        browseButton.addActionListener(e -> browseFile(null, pathField));
        initComponents();
    }

    void refreshList() {
        pageList.setListData(paths);
        pageList.setEnabled(mode == 2 || paths.size() > 0);
    }

    private void addPath() {
        String p = pathField.getText().trim();
        if (p.length() > 0 && !paths.contains(p)) {
            paths.add(p);
            refreshList();
        }
    }

    private void removeSelected() {
        for (Object o : pageList.getSelectedValuesList()) {
            paths.remove(o);
        }
        refreshList();
    }

    private void editSelected() {
        Object o = pageList.getSelectedValue();
        if (o != null) {
            pathField.setText(o.toString());
        }
    }

    @Override
    protected void createContent() {
    }

    @Override
    protected void addListeners() {
        (mode == 0 ? fixedRadio : mode == 1 ? customSizeRadio : defaultRadio).setSelected(true);
        refreshList();
    }

    @Override
    public void load() {
    }

    @Override
    public void save() {
    }
}
