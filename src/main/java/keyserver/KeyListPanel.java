/*
 * Shows an editable, scrollable list of range pairs, one editor row per pair with its own remove
 * button, plus an Add button below the list. Rows and their remove buttons live in two parallel
 * vectors that share each index. Every change to the list (setKeys, add, remove) ends in refresh,
 * which clears the row panel and rebuilds the grid from those vectors. Callers load data with
 * setKeys, check it with saveAll and read it back with getKeys. The outer ActionListener is told
 * of both adds and removes.
 */
package keyserver;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class KeyListPanel extends JPanel {
    JPanel rowPanel;
    JScrollPane scrollPane;
    /**
     * rows and buttons are parallel: the button at index i removes the row at index i, and
     * rowCount matches their size after every add and removal.
     */
    Vector rows = new Vector();
    Vector buttons = new Vector();
    int rowCount = 0;
    /**
     * One remove listener is shared by all remove buttons; it finds its row from the clicked
     * button's index.
     */
    RemoveEntryListener listener = new RemoveEntryListener();
    ActionListener actionListener;

    KeyListPanel(ActionListener actionListener) {
        super(new GridBagLayout());
        this.actionListener = actionListener;

        // messages supplies, by index, the border title (0), the Add caption (1) and the remove
        // caption (2).
        setBorder(new TitledBorder(messages[0]));
        JButton addButton;
        GridBagConstraints c;
        // == set up the viewport ==
        scrollPane = new JScrollPane();
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // == The main panel that holds all rows ==
        rowPanel = new JPanel(new GridBagLayout());
        // The scroll pane takes all extra space in both directions; REMAINDER ends the grid row,
        // so the Add button lands on the row below.
        c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTH;
        c.gridwidth = GridBagConstraints.REMAINDER;
        scrollPane.setViewportView(rowPanel);
        add(scrollPane, c);

        // == button panel offset to the right ==
        addButton = new JButton(messages[1]);
        addButton.addActionListener(actionListener);
        addButton.addActionListener(new ScrollToEndListener());
        // The same constraints are reused: weighty 0 and no fill keep the button at its natural
        // size, pinned to the right edge.
        c.weighty = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        add(addButton, c);

        // Builds the first layout, which holds only the filler panel until rows are added.
        refresh();
    }

    /**
     * Replaces every row with one per pair of range, kept in range order, and rebuilds the layout
     * once at the end rather than per row.
     */
    public void setKeys(RangeList range) {
        rows.clear();
        buttons.clear();
        rowCount = 0;
        for (int i = 0; i < range.size(); i++) {
            addRow(range.getPair(i));
        }
        refresh();
    }

    private void layoutRows() {
        GridBagConstraints c = new GridBagConstraints();

        for (int i = 0; i < rowCount; i++) {
            QuadEditorPanel row = (QuadEditorPanel) rows.elementAt(i);
            JButton button = (JButton) buttons.elementAt(i);

            // == layout the row panel
            c.weightx = 1.0;
            c.weighty = 0.0;
            c.gridwidth = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.anchor = GridBagConstraints.WEST;
            rowPanel.add(row, c);

            // == layout remove button next to the row panel
            c.weightx = 0.0;
            // REMAINDER closes the grid row after the button, so the next editor starts on a new
            // line.
            c.gridwidth = GridBagConstraints.REMAINDER;
            rowPanel.add(button, c);
        }

        // == after laying out the rows, add a clear panel that fills the remaining
        // == space, which is needed so we can do anchor "north" on the panel.
        c.weighty = 1.0;
        // The filler inherits weightx 0 and REMAINDER from the last button, so it sits alone in
        // the final grid row and soaks up leftover height.
        rowPanel.add(new JPanel(), c);
    }

    /**
     * This forces the key and label panels to re-layout the rows.
     */
    final void refresh() {
        // Clearing first means each refresh adds exactly one filler panel and places rows in the
        // current vector order.
        rowPanel.removeAll();
        layoutRows();
        rowPanel.validate();
        scrollPane.validate();
    }

    /**
     * Validates each row in order via checkInput; the first row that fails throws and later rows
     * go unchecked. Nothing is stored here.
     */
    public void saveAll() throws FieldValidationException {
        for (Enumeration e = rows.elements(); e.hasMoreElements(); ) {
            QuadEditorPanel row = (QuadEditorPanel) e.nextElement();
            QuadEditorPanel.checkInput(row);
        }
    }

    /**
     * Builds a new RangeList from each editor's current value in row order, so repeated calls
     * return independent lists.
     */
    public RangeList getKeys() {
        RangeList ret = new RangeList();
        // enumerate the rows/buttons
        for (Enumeration e = rows.elements(); e.hasMoreElements(); ) {
            QuadEditorPanel row = (QuadEditorPanel) e.nextElement();
            ret.addPair(row.getValue());
        }
        return ret;
    }

    /**
     * Creates the editor and its button but does not place them; callers must call refresh
     * afterwards.
     */
    private void addRow(RangePair value) {
        rowCount++;
        QuadEditorPanel row = new QuadEditorPanel(this, value);
        JButton button = new JButton(messages[2]);
        // The panel's own remove listener is added first, then the outer listener, so the outer
        // code also hears of each removal.
        button.addActionListener(listener);
        button.addActionListener(actionListener);
        rows.add(row);
        buttons.add(button);
    }

    // the Add button: a new empty row, scrolled into view
    private class ScrollToEndListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            addRow(new RangePair());
            refresh();
            // A rectangle at y equal to the panel height asks the enclosing viewport to scroll to
            // the bottom, where the new row was placed.
            rowPanel.scrollRectToVisible(new java.awt.Rectangle(0, rowPanel.getHeight(), 1, 1));
        }
    }

    private class RemoveEntryListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // The clicked button's position in buttons is also its row's position in rows.
            int index = buttons.indexOf(e.getSource());
            rows.removeElementAt(index);
            buttons.removeElementAt(index);
            rowCount--;
            refresh();
        }
    }

    private static final String[] messages;

    static {
        // each packed part is prefixed by its length, the first length is fixed
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int length = "".length();
        char partLength = '\f';
        int index = -1;
        java.util.Arrays.fill(decoded, "");
        while (length > 0) {
            index++;
            String part = decode(119, toChars(packed.substring(index, index + partLength)));
            decoded[count++] = part;
            if ((index += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(index);
        }
        messages = decoded;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 2;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 80;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 2;
                    break;
                case 4:
                    mask = 20;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
