package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.Date;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

// The editor panel of a feature window: the one-based start and end, the context the feature comes from, its
// date, and its text (with the encoding toggle), which the window rewrites from the range and type.
class DocumentWatcher extends JPanel {
    Task document;
    final JCheckBox encodeCheckBox = new JCheckBox();
    final JTextArea textArea = new JTextArea(6, 30);
    private final JSpinner startSpinner = new JSpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
    private final JSpinner endSpinner = new JSpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
    private final JTextField contextField = new JTextField(20);
    private final JLabel dateLabel = new JLabel();
    private Date date;

    DocumentWatcher() {
        super(new GridBagLayout());
        encodeCheckBox.addActionListener(new ToggleEncodingAction(this));
        textArea.setLineWrap(true);
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 3);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridy = 0;
        add(startSpinner, c);
        add(endSpinner, c);
        add(dateLabel, c);
        c.gridy = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        add(contextField, c);
        c.gridy = 2;
        add(encodeCheckBox, c);
        c.gridy = 3;
        c.fill = GridBagConstraints.BOTH;
        add(new JScrollPane(textArea), c);
    }

    // Shows the feature's values.
    void setTask(Task task) {
        document = task;
        int start = task.startIndex();
        int end = task.endIndex();
        setStart(start > 0 ? start : 1);
        setEnd(end > 0 ? end : 1);
        contextField.setText(task.getContext());
        setDate(task.getDate());
        textArea.setText(task.getText());
        encodeCheckBox.setSelected(task.hasMarker());
    }

    // Writes the edited values into the feature.
    void updateTask(Task task) {
        task.setStart(getStart() + 1);
        task.setEnd(getEnd() + 1);
        task.setContext(contextField.getText());
        task.setText(textArea.getText());
        if (date != null)
            task.setDate(date);
    }

    // Zero-based start.
    int getStart() {
        return ((Integer) startSpinner.getValue()).intValue() - 1;
    }

    // Takes the one-based start.
    void setStart(int start) {
        startSpinner.setValue(Integer.valueOf(Math.max(1, start)));
    }

    // Zero-based end.
    int getEnd() {
        return ((Integer) endSpinner.getValue()).intValue() - 1;
    }

    // Takes the one-based end.
    void setEnd(int end) {
        endSpinner.setValue(Integer.valueOf(Math.max(1, end)));
    }

    // The text the header lines are built over.
    String getComment() {
        return textArea.getText();
    }

    // The context the feature comes from.
    void setComment(String context) {
        contextField.setText(context);
    }

    void setDate(Date date) {
        this.date = date;
        dateLabel.setText(date == null ? "" : DateFormat.getDateTimeInstance().format(date));
    }

    void setHeaderText(String text) {
        textArea.setText(text);
        textArea.setCaretPosition(0);
    }

    JTextComponent getTextComponent() {
        return textArea;
    }

    // Tells of each change of the range.
    void addChangeListener(ChangeListener listener) {
        startSpinner.addChangeListener(listener);
        endSpinner.addChangeListener(listener);
    }
}
