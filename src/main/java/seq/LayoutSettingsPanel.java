/*
 * Builds a two-tab Swing settings panel of labelled number spinners and moves chart settings
 * between those spinners and a ChartSettings object. The constructor creates the components and
 * their number models, arranges them with GroupLayout, then fills them from the application's
 * current chart settings. loadSettings and saveSettings copy values in each direction, and
 * validateRanges checks that the minimum-scale spinner does not exceed the maximum-scale spinner.
 * Every label, tab title and dialog text is taken by index from a static string table that a
 * static initializer builds once, when the class is first initialized, from length-prefixed
 * character chunks.
 */
package seq;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Settings panel with a general and an advanced tab of number spinners.
 */
public class LayoutSettingsPanel extends JPanel {

    /**
     * Frame raised by validateRanges before it reports a range error; no other method here reads
     * it.
     */
    private EditorFrame owner;
    private JTabbedPane tabbedPane;
    private JPanel generalPanel;
    private JPanel advancedPanel;

    /**
     * Left-hand column of the general tab: by the mapping in saveSettings and loadSettings, rows 1
     * to 5 hold point size, top margin, bottom margin, left pad and right pad, all Float-valued.
     */
    private JLabel leftLabelRow1;
    private JSpinner leftSpinnerRow1;
    private JLabel leftLabelRow2;
    private JSpinner leftSpinnerRow2;
    private JLabel leftLabelRow3;
    private JSpinner leftSpinnerRow3;
    private JLabel leftLabelRow4;
    private JSpinner leftSpinnerRow4;
    private JLabel leftLabelRow5;
    private JSpinner leftSpinnerRow5;

    /**
     * Right-hand column of the general tab, four rows; by saveSettings, row 1 is the grid count,
     * row 2 the offset, row 3 the start index and row 4 the tick count, all Integer-valued.
     */
    private JLabel rightLabelRow2;
    private JSpinner rightSpinnerRow2;
    private JLabel rightLabelRow3;
    private JSpinner rightSpinnerRow3;
    private JLabel rightLabelRow4;
    private JSpinner rightSpinnerRow4;
    private JLabel rightLabelRow1;
    private JSpinner rightSpinnerRow1;

    /**
     * Advanced tab: rows 1 to 4 hold the X maximum, Y maximum, X minimum and Y minimum, and row 5
     * the minimum scale. Row 6 is the maximum scale and is laid out on the same line as row 5.
     */
    private JLabel advLabelRow1;
    private JSpinner advSpinnerRow1;
    private JLabel advLabelRow2;
    private JSpinner advSpinnerRow2;
    private JLabel advLabelRow3;
    private JSpinner advSpinnerRow3;
    private JLabel advLabelRow4;
    private JSpinner advSpinnerRow4;
    private JLabel advLabelRow5;
    private JSpinner advSpinnerRow5;
    private JLabel advLabelRow6;
    private JSpinner advSpinnerRow6;


    /**
     * Order matters: initComponents must run first because buildLayout adds the components it
     * creates, and populateFromConfig sets values on the spinner models it installs. The messages
     * table is already filled by then, since static initialization completes before any instance
     * is built.
     */
    public LayoutSettingsPanel(EditorFrame owner) {
        this.owner = owner;
        initComponents();
        buildLayout();
        populateFromConfig();
    }

    /**
     * Initializes UI components.
     */
    private void initComponents() {
        // all the labels and spinners
        tabbedPane = new JTabbedPane();
        generalPanel = new JPanel();
        advancedPanel = new JPanel();
        leftLabelRow1 = new JLabel();
        leftSpinnerRow1 = new JSpinner();
        leftLabelRow2 = new JLabel();
        leftSpinnerRow2 = new JSpinner();
        leftLabelRow3 = new JLabel();
        leftSpinnerRow3 = new JSpinner();
        leftLabelRow4 = new JLabel();
        leftSpinnerRow4 = new JSpinner();
        leftLabelRow5 = new JLabel();
        leftSpinnerRow5 = new JSpinner();
        rightLabelRow1 = new JLabel();
        rightSpinnerRow1 = new JSpinner();
        rightLabelRow2 = new JLabel();
        rightSpinnerRow2 = new JSpinner();
        rightLabelRow3 = new JLabel();
        rightSpinnerRow3 = new JSpinner();
        rightLabelRow4 = new JLabel();
        rightSpinnerRow4 = new JSpinner();
        advLabelRow1 = new JLabel();
        advSpinnerRow1 = new JSpinner();
        advLabelRow2 = new JLabel();
        advSpinnerRow2 = new JSpinner();
        advLabelRow3 = new JLabel();
        advSpinnerRow3 = new JSpinner();
        advLabelRow4 = new JLabel();
        advSpinnerRow4 = new JSpinner();
        advLabelRow5 = new JLabel();
        advSpinnerRow5 = new JSpinner();
        advLabelRow6 = new JLabel();
        advSpinnerRow6 = new JSpinner();
        // Label and tab texts come from messages by index; across the class each of the 21
        // entries, 0 through 20, is referenced exactly once.
        leftLabelRow1.setText(messages[12]);
        rightLabelRow1.setText(messages[17]);
        rightLabelRow2.setText(messages[10]);
        leftLabelRow4.setText(messages[4]);
        rightLabelRow4.setText(messages[13]);
        leftLabelRow2.setText(messages[2]);
        leftLabelRow3.setText(messages[15]);
        rightLabelRow3.setText(messages[20]);
        leftLabelRow5.setText(messages[16]);
        // Every Float spinner model is built from Float values, either autoboxed or via
        // Float.valueOf, so getValue keeps returning Float as the user steps it; the Float casts
        // in saveSettings and validateRanges depend on this. A null maximum leaves the range open
        // above, so this point size starts at 9, has no upper limit and moves in steps of 0.5.
        leftSpinnerRow1.setModel(new SpinnerNumberModel(9f, 0f, null, 0.5f));
        // These models run from 0 to 999.9 in steps of 1 from 47, so stepping up reaches 999. The
        // next step, to 1000, would exceed the maximum, so the value stays at 999.
        leftSpinnerRow2.setModel(new SpinnerNumberModel(Float.valueOf(47f), Float.valueOf(0f), Float.valueOf(999.9f), Float.valueOf(1f)));
        leftSpinnerRow3.setModel(new SpinnerNumberModel(Float.valueOf(47f), Float.valueOf(0f), Float.valueOf(999.9f), Float.valueOf(1f)));
        leftSpinnerRow4.setModel(new SpinnerNumberModel(Float.valueOf(47f), Float.valueOf(0f), Float.valueOf(999.9f), Float.valueOf(0.5f)));
        // Integer models: start index here and offset below both start at 0 with no upper bound.
        // Grid count starts at 5, also unbounded.
        rightSpinnerRow3.setModel(new SpinnerNumberModel(0, 0, null, 1));
        leftSpinnerRow5.setModel(new SpinnerNumberModel(12f, 0f, null, 1f));
        // Tick count is the only bounded integer spinner, confined to 0 through 5 and starting at
        // its maximum of 5, so an up step at 5 leaves the value unchanged.
        rightSpinnerRow4.setModel(new SpinnerNumberModel(5, 0, 5, 1));
        rightSpinnerRow1.setModel(new SpinnerNumberModel(5, 0, null, 1));
        rightSpinnerRow2.setModel(new SpinnerNumberModel(0, 0, null, 1));
        advLabelRow1.setText(messages[9]);
        advLabelRow2.setText(messages[5]);
        advLabelRow3.setText(messages[8]);
        advLabelRow4.setText(messages[3]);
        advLabelRow5.setText(messages[7]);
        advLabelRow6.setText(messages[18]);
        // Maximum and minimum scale both range over 0 to 100 in steps of 0.5, starting at 100 and
        // 0. The models do not stop the minimum from passing the maximum; validateRanges performs
        // that check.
        advSpinnerRow6.setModel(new SpinnerNumberModel(Float.valueOf(100f), Float.valueOf(0f), Float.valueOf(100f), Float.valueOf(0.5f)));
        advSpinnerRow5.setModel(new SpinnerNumberModel(Float.valueOf(0f), Float.valueOf(0f), Float.valueOf(100f), Float.valueOf(0.5f)));
        advSpinnerRow1.setModel(new SpinnerNumberModel(100f, 0f, null, 1f));
        advSpinnerRow2.setModel(new SpinnerNumberModel(Float.valueOf(47f), Float.valueOf(0f), Float.valueOf(999.9f), Float.valueOf(1f)));
        advSpinnerRow3.setModel(new SpinnerNumberModel(Float.valueOf(47f), Float.valueOf(0f), Float.valueOf(999.9f), Float.valueOf(1f)));
        advSpinnerRow4.setModel(new SpinnerNumberModel(24f, 0f, null, 1f));
    }

    /**
     * Lay out the components for this panel.
     */
    private void buildLayout() {
        // Each tab's inner layout is built before the tabs are added and the outer layout is
        // installed. The outer GroupLayout places the tabbed pane alone in one parallel group on
        // each axis.
        layoutGeneralTab();
        layoutAdvancedTab();

        // Tab order is fixed here: the general panel is index 0 and the advanced panel index 1.
        tabbedPane.addTab(messages[0], generalPanel);
        tabbedPane.addTab(messages[11], advancedPanel);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);

        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(tabbedPane)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(tabbedPane)
        );
    }

    /**
     * Layout the advanced tab
     *
     */
    private void layoutAdvancedTab() {
        GroupLayout layout = new GroupLayout(advancedPanel);
        advancedPanel.setLayout(layout);
        // Spinner width on this tab is the pixel width of messages[14] in the panel's current
        // font. For instance, if that text measures 64 pixels, each advanced spinner is held at
        // exactly 64 pixels, since PREFERRED_SIZE is passed as both minimum and maximum.
        Font labelFont = advancedPanel.getFont();
        FontMetrics labelMetrics = advancedPanel.getFontMetrics(labelFont);
        int buttonWidth = labelMetrics.stringWidth(messages[14]);

        // Horizontally the tab is a right-aligned label column for rows 1 to 5 followed by a
        // spinner column. Row 5's spinner shares a sequential group with the row 6 label and
        // spinner, so that pair sits to its right rather than in the label column.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                                .addContainerGap()
                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(GroupLayout.TRAILING, advLabelRow1)
                                        .add(GroupLayout.TRAILING, advLabelRow2)
                                        .add(GroupLayout.TRAILING, advLabelRow3)
                                        .add(GroupLayout.TRAILING, advLabelRow4)
                                        .add(GroupLayout.TRAILING, advLabelRow5)
                                )
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(advSpinnerRow1, GroupLayout.PREFERRED_SIZE, buttonWidth, GroupLayout.PREFERRED_SIZE)
                                        .add(advSpinnerRow2, GroupLayout.PREFERRED_SIZE, buttonWidth, GroupLayout.PREFERRED_SIZE)
                                        .add(advSpinnerRow3, GroupLayout.PREFERRED_SIZE, buttonWidth, GroupLayout.PREFERRED_SIZE)
                                        .add(advSpinnerRow4, GroupLayout.PREFERRED_SIZE, buttonWidth, GroupLayout.PREFERRED_SIZE)
                                        .add(layout.createSequentialGroup()
                                                .add(advSpinnerRow5, GroupLayout.PREFERRED_SIZE, buttonWidth, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(advLabelRow6)
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(advSpinnerRow6, GroupLayout.PREFERRED_SIZE, buttonWidth, GroupLayout.PREFERRED_SIZE)
                                                .addContainerGap()
                                        )
                                )
                        )
        );
        // Linking the six spinners horizontally gives them one common width, the largest of their
        // preferred widths.
        layout.linkSize(new Component[]{advSpinnerRow4, advSpinnerRow3, advSpinnerRow2, advSpinnerRow1, advSpinnerRow5, advSpinnerRow6}, GroupLayout.HORIZONTAL);

        // Vertically, each row is its own parallel group, so a label and its spinner share one
        // line. Row 5's group also contains the row 6 label and spinner, which puts them on that
        // same line. Every row group is given the same alignment value, 4.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                                .addContainerGap()
                                .add(layout.createParallelGroup(4)
                                        .add(advLabelRow1)
                                        .add(advSpinnerRow1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                )
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(layout.createParallelGroup(4)
                                        .add(advLabelRow2)
                                        .add(advSpinnerRow2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                )
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(layout.createParallelGroup(4)
                                        .add(advLabelRow3)
                                        .add(advSpinnerRow3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                )
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(layout.createParallelGroup(4)
                                        .add(advLabelRow4)
                                        .add(advSpinnerRow4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                )
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(layout.createParallelGroup(4)
                                        .add(advLabelRow5)
                                        .add(advSpinnerRow5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(advLabelRow6)
                                        .add(advSpinnerRow6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                )
                                .addContainerGap()
                        )
        );
    }

    /**
     * Layout the general tab
     */
    private void layoutGeneralTab() {
        // Convenience call to Metrics to get column width
        int buttonWidth = PrintSettingsDialog.getColumnWidth();
        // General-tab spinners take their width from PrintSettingsDialog.getColumnWidth rather
        // than from font metrics as on the advanced tab.
        GroupLayout layout = new GroupLayout(generalPanel);
        generalPanel.setLayout(layout);

        // Four columns: right-aligned left labels, then left spinners, then, after a wider
        // unrelated gap, right labels and right spinners. The right spinner group lists row 2
        // before row 1, which does not change horizontal placement within a parallel group.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                                .addContainerGap()
                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(GroupLayout.TRAILING, leftLabelRow1)
                                        .add(GroupLayout.TRAILING, leftLabelRow2)
                                        .add(GroupLayout.TRAILING, leftLabelRow3)
                                        .add(GroupLayout.TRAILING, leftLabelRow4)
                                        .add(GroupLayout.TRAILING, leftLabelRow5)
                                )
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(leftSpinnerRow1, GroupLayout.PREFERRED_SIZE, buttonWidth, GroupLayout.PREFERRED_SIZE)
                                        .add(leftSpinnerRow2, GroupLayout.PREFERRED_SIZE, buttonWidth, GroupLayout.PREFERRED_SIZE)
                                        .add(leftSpinnerRow3, GroupLayout.PREFERRED_SIZE, buttonWidth, GroupLayout.PREFERRED_SIZE)
                                        .add(leftSpinnerRow4, GroupLayout.PREFERRED_SIZE, buttonWidth, GroupLayout.PREFERRED_SIZE)
                                        .add(leftSpinnerRow5, GroupLayout.PREFERRED_SIZE, buttonWidth, GroupLayout.PREFERRED_SIZE)
                                )
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(GroupLayout.TRAILING, rightLabelRow1)
                                        .add(GroupLayout.TRAILING, rightLabelRow2)
                                        .add(GroupLayout.TRAILING, rightLabelRow3)
                                        .add(GroupLayout.TRAILING, rightLabelRow4)
                                )
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(rightSpinnerRow2, GroupLayout.PREFERRED_SIZE, buttonWidth, GroupLayout.PREFERRED_SIZE)
                                        .add(rightSpinnerRow1, GroupLayout.PREFERRED_SIZE, buttonWidth, GroupLayout.PREFERRED_SIZE)
                                        .add(rightSpinnerRow3, GroupLayout.PREFERRED_SIZE, buttonWidth, GroupLayout.PREFERRED_SIZE)
                                        .add(rightSpinnerRow4, GroupLayout.PREFERRED_SIZE, buttonWidth, GroupLayout.PREFERRED_SIZE)
                                )
                                .addContainerGap()
                        )

        );
        // Each spinner column is linked separately, so the left five share one width and the right
        // four share another.
        layout.linkSize(new Component[]{leftSpinnerRow1, leftSpinnerRow5, leftSpinnerRow4, leftSpinnerRow2, leftSpinnerRow3}, GroupLayout.HORIZONTAL);
        layout.linkSize(new Component[]{rightSpinnerRow2, rightSpinnerRow4, rightSpinnerRow3, rightSpinnerRow1}, GroupLayout.HORIZONTAL);

        // Rows 1 to 4 each place a left label and spinner with a right label and spinner on one
        // line. Row 5 holds only the left pair, because the right column has just four rows.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                                .addContainerGap()
                                .add(layout.createParallelGroup(4)
                                        .add(leftLabelRow1)
                                        .add(leftSpinnerRow1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(rightLabelRow1)
                                        .add(rightSpinnerRow1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                )
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(layout.createParallelGroup(4)
                                        .add(leftLabelRow2)
                                        .add(leftSpinnerRow2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(rightLabelRow2)
                                        .add(rightSpinnerRow2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                )
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(layout.createParallelGroup(4)
                                        .add(leftLabelRow3)
                                        .add(leftSpinnerRow3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(rightLabelRow3)
                                        .add(rightSpinnerRow3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                )
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(layout.createParallelGroup(4)
                                        .add(leftLabelRow4)
                                        .add(rightLabelRow4)
                                        .add(leftSpinnerRow4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(rightSpinnerRow4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                )
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(layout.createParallelGroup(4)
                                        .add(leftLabelRow5)
                                        .add(leftSpinnerRow5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                )
                                .addContainerGap()
                        )
        );
    }

    /**
     * Sets our panel using the current ChartSettings.
     */
    private void populateFromConfig() {
        // Reads the application-wide chart settings through App.getSettings; called once from the
        // constructor, after the spinner models exist.
        loadSettings(App.getSettings().getChartSettings());
    }

    /**
     * Set the values of the ChartSettings from the data on this panel.
     *
     * @param in The ChartSettings to manipulate
     */
    public void saveSettings(ChartSettings in) {
        // Each spinner value is cast to the boxed type its model produces, Float or Integer, and
        // passed to the matching setter. The row fields do not follow setting order: for example,
        // leftSpinnerRow4 is the left pad and advSpinnerRow3 the X minimum.
        try {
            in.setPointSize(((Float) leftSpinnerRow1.getValue()));
            in.setTopMargin(((Float) leftSpinnerRow2.getValue()));
            in.setBottomMargin(((Float) leftSpinnerRow3.getValue()));
            in.setLeftPad(((Float) leftSpinnerRow4.getValue()));
            in.setStartIndex(((Integer) rightSpinnerRow3.getValue()));
            in.setRightPad(((Float) leftSpinnerRow5.getValue()));
            in.setTickCount(((Integer) rightSpinnerRow4.getValue()));
            in.setGridCount(((Integer) rightSpinnerRow1.getValue()));
            in.setOffset(((Integer) rightSpinnerRow2.getValue()));
            in.setMaxScale(((Float) advSpinnerRow6.getValue()));
            in.setMinScale(((Float) advSpinnerRow5.getValue()));
            in.setXMax(((Float) advSpinnerRow1.getValue()));
            in.setYMax(((Float) advSpinnerRow2.getValue()));
            in.setXMin(((Float) advSpinnerRow3.getValue()));
            in.setYMin(((Float) advSpinnerRow4.getValue()));
        }
        catch (Exception e) {
            // An exception from any cast or setter skips the setters after it, while those already
            // called keep their new values. The report text is messages[19] followed by the
            // exception message.
            App.reportError(messages[19] + e.getMessage());
        }
    } // end of saveSettings

    /**
     * Load the data on this panel using the values of the ChartSettings.
     *
     * @param in The ChartSettings to get values from
     */
    public void loadSettings(ChartSettings in) {
        // Mirrors saveSettings with the same spinner-to-setting mapping in a different order. Each
        // getter result goes straight to setValue, with no range check or exception handling here.
        leftSpinnerRow1.setValue((in.getPointSize()));
        leftSpinnerRow2.setValue((in.getTopMargin()));
        leftSpinnerRow3.setValue((in.getBottomMargin()));
        rightSpinnerRow3.setValue((in.getStartIndex()));
        leftSpinnerRow5.setValue((in.getRightPad()));
        rightSpinnerRow4.setValue((in.getTickCount()));
        leftSpinnerRow4.setValue((in.getLeftPad()));
        rightSpinnerRow1.setValue((in.getGridCount()));
        rightSpinnerRow2.setValue((in.getOffset()));
        advSpinnerRow6.setValue((in.getMaxScale()));
        advSpinnerRow5.setValue((in.getMinScale()));
        advSpinnerRow1.setValue((in.getXMax()));
        advSpinnerRow2.setValue((in.getYMax()));
        advSpinnerRow3.setValue((in.getXMin()));
        advSpinnerRow4.setValue((in.getYMin()));
    }

    /**
     * Checks that the minimum scale does not exceed the maximum scale and
     * shows an error dialog if it does.
     *
     * @return True if no errors, false otherwise
     */
    boolean validateRanges() {
        // Reads the Float values of the minimum-scale and maximum-scale spinners. Equal values
        // pass, so 50 against 50 returns true, while a minimum of 60 against a maximum of 50
        // returns false.
        float minV = (Float) advSpinnerRow5.getValue();
        float maxV = (Float) advSpinnerRow6.getValue();

        if (minV > maxV) {
            String title = messages[1];
            String msg = messages[6];
            // Before the dialog opens, the owner frame is raised and the advanced tab selected so
            // the conflicting spinners are on screen.
            owner.bringToFront();
            tabbedPane.setSelectedComponent(advancedPanel);
            // The dialog uses the main frame as parent and the error message type; the dialog
            // object is not stored.
            new OptionDialog(App.getMainFrame2(), title, msg, JOptionPane.ERROR_MESSAGE, false);
            // The spinner's default editor wraps a text field. Focusing it and selecting all its
            // text lets the user type a new minimum scale straight over the old one.
            JTextField jt = ((JSpinner.DefaultEditor) advSpinnerRow5.getEditor()).getTextField();
            jt.requestFocus();
            jt.selectAll();
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Shared table of label, tab title and dialog strings, filled once by the static initializer
     * below; instance code only reads it by index.
     */
    private static final String[] messages;

    /*
        The UI strings are stored in two encoded parts. Each part is a
        sequence of chunks, each chunk preceded by a char giving its length
        (the first chunk of each part has a fixed length). The first part is
        decoded with key 67, the second with key 51.
    */
    static {
        // Twenty-one slots, matching the highest index, 20, that the class uses.
        String[] decoded = new String[21];
        int count = 0;
        String msgData = "";
        int dataLength = msgData.length();
        // Cursor state: nextValueLength is the length of the chunk to read next, fixed for the
        // first chunk of each part. nextColumn sits one position before that chunk because the
        // loop increments it first.
        int nextValueLength = 7;
        int nextColumn = -1;
        int key = 67;
        // Marks that the second part is being read, so the next time the cursor passes the end the
        // loop stops rather than resetting again.
        boolean lastPart = false;

        // Every slot starts filled, so no slot is null even when fewer chunks are read than there
        // are slots.
        java.util.Arrays.fill(decoded, "");
        // Each pass steps over one position, takes nextValueLength chars, decodes them, then reads
        // the char right after the chunk as the next length. With a first chunk of 7, nextColumn
        // goes from -1 to 0, the substring spans 0 to 7, the length char sits at index 7, and the
        // next chunk starts at 8.
        while (dataLength > 0) {
            nextColumn++;
            String s = msgData.substring(nextColumn, nextColumn + nextValueLength);
            decoded[count++] = decodeString(key, charsOf(s));
            nextColumn += nextValueLength;
            // When the cursor passes the end of the data, the part is done. After the second part
            // the loop breaks; otherwise the state is reset for the second part with its own data,
            // first chunk length and key.
            if (nextColumn < dataLength) {
                nextValueLength = msgData.charAt(nextColumn);
                continue;
            }
            if (lastPart) {
                break;
            }
            msgData = "";
            dataLength = msgData.length();
            nextValueLength = 50;
            nextColumn = -1;
            key = 51;
            lastPart = true;
        }
        // The table is published only after both parts have been processed.
        messages = decoded;
    }

	/**
	 * A chunk of exactly one char has that char XORed with 57 before decoding; longer chunks pass
	 * through untouched.
	 */
	private static char[] charsOf( String s ) {
		char[] c = s.toCharArray();
		if ( c.length == 1 ) {
			int h = 57 ^ (int)c[ 0 ];
			char hidden = (char)h;
			c[ 0 ] = hidden;
		}
		return c;
	}

	/**
	 * Each char is XORed with the key combined with a mask chosen by position modulo 7, so the
	 * mask pattern repeats every seven chars: position 8 uses the same mask as position 1. The
	 * array passed in is overwritten in place.
	 */
	private static String decodeString( int m, char[] c ) {
		for ( int j = 0; j < c.length; j++ ) {
			int mask;
			switch ( j % 7 ) {
				case 0:
					mask = 123;
					break;
				case 1:
					mask = 56;
					break;
				case 2:
					mask = 18;
					break;
				case 3:
					mask = 53;
					break;
				case 4:
					mask = 80;
					break;
				case 5:
					mask = 120;
					break;
				default:
					mask = 57;
					break;
			}
			// The key and every mask fit in seven bits, so the XOR changes only a char's low seven
			// bits.
			c[ j ] = (char) ( c[ j ] ^ ( m ^ mask ) );
		}
		// Interning returns the pooled String instance for the decoded text.
		return new String( c ).intern();
	}
}
// End of LayoutSettingsPanel.java
