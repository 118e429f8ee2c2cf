package seq;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.io.File;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

// The activation dialog: it collects the three files the user names, the source chosen in a list and an on/off
// switch, and stores them in the settings. It checks nothing beyond the form's own fields.
class ActivationDialog extends JDialog implements DetailSource {
    static final String FIRST_KEY = "activation.first";
    static final String SECOND_KEY = "activation.second";
    static final String THIRD_KEY = "activation.third";
    static final String CHOICE_KEY = "activation.choice";
    static final String SWITCH_KEY = "activation.on";

    // The list entry last chosen and the switch, kept while the program runs.
    static ChoiceEntry lastChoice;
    static boolean switchedOn = true;

    final JTextField firstField = new JTextField(30);
    final JTextField secondField = new JTextField(30);
    final JTextField thirdField = new JTextField(30);
    final JButton firstBrowseButton = new JButton("...");
    final JButton secondBrowseButton = new JButton("...");
    final JButton thirdBrowseButton = new JButton("...");
    final JButton applyButton = new JButton();
    private final ApplyAction2 applyAction = new ApplyAction2(this, null);
    final JButton refreshButton = new JButton();
    final JRadioButton fallbackButton = new JRadioButton();
    final JRadioButton listButton = new JRadioButton();
    final JComboBox listCombo;
    final JRadioButton onButton = new JRadioButton();
    final JRadioButton offButton = new JRadioButton();
    AbstractButton selectedButton = fallbackButton;
    boolean succeeded;
    private final boolean locked;
    private final ThemeSettings settings;

    ActivationDialog(Frame parent, ChoiceEntry[] choices, boolean locked) {
        super(parent, true);
        this.locked = locked;
        this.settings = AppRuntime.getConfig();
        listCombo = new JComboBox(choices);
        ButtonListener listener = new ButtonListener(this, (CtorTagA) null);
        for (AbstractButton b : new AbstractButton[] {firstBrowseButton, secondBrowseButton, thirdBrowseButton,
                applyButton, listButton, onButton, offButton}) {
            b.addActionListener(listener);
        }
        listCombo.addActionListener(listener);
        refreshButton.addActionListener(new RefreshAction2(this, (ActivationDialogAccess) null));
        ButtonGroup source = new ButtonGroup();
        source.add(fallbackButton);
        source.add(listButton);
        ButtonGroup onOff = new ButtonGroup();
        onOff.add(onButton);
        onOff.add(offButton);

        JPanel fields = new JPanel(new GridLayout(0, 3));
        JTextField[] texts = {firstField, secondField, thirdField};
        JButton[] browse = {firstBrowseButton, secondBrowseButton, thirdBrowseButton};
        for (int i = 0; i < 3; i++) {
            fields.add(new JLabel(String.valueOf(i + 1)));
            fields.add(texts[i]);
            fields.add(browse[i]);
        }
        fields.add(fallbackButton);
        fields.add(listButton);
        fields.add(listCombo);
        fields.add(onButton);
        fields.add(offButton);
        fields.add(refreshButton);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(applyButton, BorderLayout.SOUTH);
        refresh();
        pack();
    }

    // While locked, the source choice may not change.
    boolean isLocked() {
        return locked;
    }

    // Lets the user pick a file for the field.
    void browse(String title, JTextField field) {
        JFileChooser chooser = new JFileChooser(field.getText());
        chooser.setDialogTitle(title);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            field.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    void apply() {
        applyAction.actionPerformed(null);
    }

    // Switching off leaves the file fields unused.
    void switchOff() {
        for (JTextField field : new JTextField[] {firstField, secondField, thirdField}) {
            field.setEnabled(false);
        }
    }

    // Every named file must exist; a list source needs an entry.
    void validateInput() throws DetailException {
        for (JTextField field : new JTextField[] {firstField, secondField, thirdField}) {
            String path = field.getText().trim();
            if (field.isEnabled() && path.length() > 0 && !new File(path).isFile()) {
                throw new DetailException(this, path, getTitle());
            }
        }
        if (listButton.isSelected() && listCombo.getSelectedItem() == null) {
            throw new DetailException(this, String.valueOf(listButton.getText()), getTitle());
        }
    }

    // Stores what the user entered.
    void save() {
        settings.put(FIRST_KEY, firstField.getText().trim());
        settings.put(SECOND_KEY, secondField.getText().trim());
        settings.put(THIRD_KEY, thirdField.getText().trim());
        ChoiceEntry choice = listButton.isSelected() ? (ChoiceEntry) listCombo.getSelectedItem() : null;
        settings.put(CHOICE_KEY, choice == null ? null : choice.value);
        settings.put(SWITCH_KEY, String.valueOf(switchedOn));
    }

    // Shows the stored values again.
    void refresh() {
        firstField.setText(settings.getString(FIRST_KEY, ""));
        secondField.setText(settings.getString(SECOND_KEY, ""));
        thirdField.setText(settings.getString(THIRD_KEY, ""));
        String value = settings.getString(CHOICE_KEY, null);
        selectedButton = fallbackButton;
        for (int i = 0; i < listCombo.getItemCount(); i++) {
            ChoiceEntry entry = (ChoiceEntry) listCombo.getItemAt(i);
            if (entry.value.equals(value)) {
                listCombo.setSelectedItem(entry);
                lastChoice = entry;
                selectedButton = listButton;
            }
        }
        selectedButton.setSelected(true);
        switchedOn = Boolean.parseBoolean(settings.getString(SWITCH_KEY, "true"));
        (switchedOn ? onButton : offButton).setSelected(true);
        for (JTextField field : new JTextField[] {firstField, secondField, thirdField}) {
            field.setEnabled(switchedOn);
        }
    }
}
