package seq;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * The properties of one sequence of the session: its name, which the session's name store must
 * accept, its flag, its note, and a button that opens the list of its events.
 */
class SequenceInfoDialog extends BaseDialog {
    final JFrame owner;
    final Item sequenceRecord;
    final String sequenceName;
    final FolderStore listener;
    final boolean readOnly;
    final JTextField nameField;
    final JCheckBox flagCheckBox = new JCheckBox();
    final JTextArea sequenceArea = new JTextArea(4, 30);
    final EventsPanel buttonPanel = new EventsPanel();
    private final JButton eventsButton = new JButton(new OpenDialogAction(this));

    SequenceInfoDialog(JFrame owner, Item item, FolderStore session, boolean readOnly) {
        super(owner, item.getName(), true);
        this.owner = owner;
        this.sequenceRecord = item;
        this.sequenceName = item.getName();
        this.listener = session;
        this.readOnly = readOnly;
        nameField = new JTextField(sequenceName, 30);
        flagCheckBox.setSelected(!item.isFlagged());
        flagCheckBox.setEnabled(!readOnly);
        sequenceArea.setText(item.getDescription());
        sequenceArea.setLineWrap(true);
        JPanel fields = new JPanel(new GridLayout(0, 1, 2, 2));
        fields.add(nameField);
        fields.add(flagCheckBox);
        buttonPanel.add(eventsButton);
        JPanel content = new JPanel(new BorderLayout(4, 4));
        content.add(fields, BorderLayout.NORTH);
        content.add(new JScrollPane(sequenceArea), BorderLayout.CENTER);
        content.add(buttonPanel, BorderLayout.SOUTH);
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(content, createConstraints());
        new ButtonBarPanel(getRootPane(), new ConfirmAction5(this), new CloseDialogAction2(this),
                UIManager.getString("OptionPane.okButtonText"), UIManager.getString("OptionPane.cancelButtonText"))
                .addTo(getContentPane());
        addWindowListener(new SequenceInfoWindowAdapter(this));
        buttonPanel.refresh();
        updateActionButton();
        pack();
        setLocationRelativeTo(owner);
    }

    /** Lets the events button open the list only when the sequence has events. */
    void updateActionButton() {
        eventsButton.setEnabled(sequenceRecord.getEvents().count() > 0);
    }

    /** Holds the button that lists the sequence's events, which shows how many there are. */
    class EventsPanel extends JPanel {
        void refresh() {
            eventsButton.setText(String.valueOf(sequenceRecord.getEvents().count()));
        }
    }
}
