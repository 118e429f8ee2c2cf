package seq;

import java.awt.Dimension;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

// A workspace task that runs on its own thread and ends by showing the notes that it assigned to the items.
public abstract class BaseTask extends Thread {

    // Shows, under the header, one line per item: its name and the text of each note that the options name.
    protected void showAssignments(Item[] items, FormatOptions options, String title, String header, String footer) {
        StringBuilder text = new StringBuilder(header).append('\n');
        Object[] keys = options.getArguments();
        for (Item item : items) {
            text.append(item.getName());
            for (int k = 0; keys != null && k < keys.length; k++) {
                Task note = item.getEvents().findByName(String.valueOf(keys[k]));
                if (note != null) {
                    text.append('\t').append(note.getStart()).append('-').append(note.getEnd())
                        .append('\t').append(note.getText());
                }
            }
            text.append('\n');
        }
        text.append(footer);
        JTextArea area = new JTextArea(text.toString());
        area.setEditable(false);
        JScrollPane pane = new JScrollPane(area);
        pane.setPreferredSize(new Dimension(500, 300));
        JOptionPane.showMessageDialog(App.getMainFrame2(), pane, title, JOptionPane.INFORMATION_MESSAGE);
    }
}
