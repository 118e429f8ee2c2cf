package seq;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows two tracks one above the other, column by column in blocks, with a
 * mark between them where their characters agree.
 */
public class SequencePanel3 extends AbstractDetailPanel {

    static final int BLOCK = 60;

    private final Item first;
    private final Item second;
    private final JTextArea text = new JTextArea();

    public SequencePanel3(Item first, Item second) {
        super(9, new Object[] { first, second });
        this.first = first;
        this.second = second;
        createDetailPanel();
    }

    @Override
    protected void createDetailPanel() {
        setLayout(new BorderLayout());
        text.setEditable(false);
        text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        add(new JScrollPane(text), BorderLayout.CENTER);
        load();
    }

    /** The two tracks in blocks: first track, agreement marks, second track. */
    static String layout(String a, String b) {
        StringBuilder sb = new StringBuilder();
        int length = Math.max(a.length(), b.length());
        for (int start = 0; start < length; start += BLOCK) {
            int end = Math.min(length, start + BLOCK);
            StringBuilder marks = new StringBuilder();
            for (int i = start; i < end; i++) {
                boolean same = i < a.length() && i < b.length()
                        && Character.toUpperCase(a.charAt(i)) == Character.toUpperCase(b.charAt(i));
                marks.append(same ? '|' : ' ');
            }
            sb.append(a, Math.min(start, a.length()), Math.min(end, a.length())).append('\n');
            sb.append(marks).append('\n');
            sb.append(b, Math.min(start, b.length()), Math.min(end, b.length())).append("\n\n");
        }
        return sb.toString();
    }

    @Override
    public String getTitle() {
        return first.getName() + " / " + second.getName();
    }

    @Override
    public void load() {
        text.setText(layout(first.getSequence(), second.getSequence()));
        text.setCaretPosition(0);
    }

    @Override
    public void refresh() {
        load();
    }
}
