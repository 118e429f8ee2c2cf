/*
 * Builds a Swing settings panel with a count chooser (1–10), two path fields with browse buttons,
 * three option checkboxes and a size stepper, and moves their values between the Settings store
 * and the controls. The constructor reads Settings into fields, lays out two bordered sub-panels,
 * builds the controls, copies the stored values into them and attaches the shared focus handler.
 * Each step uses components or values made by the one before it. load() writes the controls back
 * to Settings and may refresh recent files or reinstall the menu bar. All visible text comes from
 * the DECODED table, which the static initializer fills once.
 */
package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

@SuppressWarnings("deprecation")
public class SettingsPanel5 extends BasePanel
{
    private JComboBox countBox;
    JTextField dirField;
    JTextField fileField;
    private JButton dirButton;
    private JButton fileButton;
    private JCheckBox optionOneBox;
    private StepperField sizePanel;
    private JCheckBox optionTwoBox;
    private JCheckBox optionThreeBox;
    /**
     * Count read from Settings; addListeners turns it into a combo index by subtracting one.
     */
    private int countValue;
    /**
     * Boxed choices 1 through 10, so index i holds the value i + 1.
     */
    private Integer[] countChoices =
    {
        new Integer(1), new Integer(2), new Integer(3), new Integer(4),
        new Integer(5), new Integer(6), new Integer(7), new Integer(8),
        new Integer(9), new Integer(10),
    };
    private String dirValue;
    private String fileValue;
    private boolean optionOne;
    private boolean optionTwo;
    private boolean optionThree;
    private int sizeValue;
    private final String dirTitle;
    private final String dirHint;
    private final int fieldColumns;
    private final int minInset;
    private final int maxSize;
    private final int sizeSpacing;
    private final String borderTitle;
    private final String panelHint;
    private final String countLabelText;
    private final String dirLabelText;
    private final String fileLabelText;
    private final String optionOneText;
    private final String optionTwoText;
    private final String optionThreeText;
    private final String browseText;
    private final String dirFieldTip;
    private final String fileFieldTip;
    private final String dirButtonTip;
    private final String fileButtonTip;
    private final String sizeUnitText;
    private final String sizeHintText;
    private final String optionThreeTip;

    /**
     * The call order matters: values must be loaded before addListeners pushes them into controls,
     * and every control must exist before focus listeners are attached.
     */
    public SettingsPanel5()
    {
        dirTitle = DECODED[0x01];
        dirHint = DECODED[0x04];
        fieldColumns = 20;
        minInset = 0;
        maxSize = 90;
        sizeSpacing = 5;
        borderTitle = DECODED[0x0e];
        panelHint = DECODED[0x02];
        countLabelText = DECODED[0x0b];
        dirLabelText = DECODED[0x13];
        fileLabelText = DECODED[0x10];
        optionOneText = DECODED[0x07];
        optionTwoText = DECODED[0x00];
        optionThreeText = DECODED[0x14];
        browseText = Platform.isMac() ? DECODED[0x11] : DECODED[0x0a];
        dirFieldTip = DECODED[0x08];
        fileFieldTip = DECODED[0x15];
        dirButtonTip = DECODED[0x0d];
        fileButtonTip = DECODED[0x09];
        sizeUnitText = DECODED[0x03];
        sizeHintText = DECODED[0x12];
        optionThreeTip = DECODED[0x0c];

        // JPanel for top portion controls:
        JPanel topPanel = new JPanel(new GridBagLayout());

        // JPanel for size portion control:
        JPanel sizePanel = new JPanel(new GridBagLayout());

        // Fills countValue, dirValue and the other value fields from Settings; the controls built
        // later read them.
        createContent();
        title = DECODED[0x01];
        subtitle = DECODED[0x04];
        // The local sizePanel here is a plain JPanel that hides the StepperField field of the same
        // name; addSizeRow fills it and assigns the field.
        layoutPanels(topPanel, sizePanel);
        addControls(topPanel);
        addSizeRow(sizePanel);
        // Despite its name, this copies the loaded values into the controls, so it must follow
        // addControls and addSizeRow.
        addListeners();
        // Needs the StepperField field, which is only assigned inside addSizeRow.
        addFocusListeners();
        setLabel(DECODED[0x05]);
    }

    /**
     * Rows are added in this order because each uses REMAINDER to end its grid row, so the call
     * order fixes the vertical order.
     */
    private void addControls(JPanel panel)
    {
        addCountRow(panel);
        addDirRow(panel);
        addFileRow(panel);
        addOptionBoxes(panel);
    }

    private void addFocusListeners()
    {
        countBox.addFocusListener(focusHandler);
        dirField.addFocusListener(focusHandler);
        fileField.addFocusListener(focusHandler);
        dirButton.addFocusListener(focusHandler);
        fileButton.addFocusListener(focusHandler);
        optionOneBox.addFocusListener(focusHandler);
        optionTwoBox.addFocusListener(focusHandler);
        optionThreeBox.addFocusListener(focusHandler);
        sizePanel.addFocusListener2(focusHandler);
    }


    /**
     * Puts the size label and the stepper on one row; the stepper takes the extra horizontal
     * weight.
     */
    private void addSizeRow(JPanel panel)
    {
        // The literals 0, 90 and 5 equal minInset, maxSize and sizeSpacing.
        sizePanel = new StepperField(this, 0, 90, 5, 4, DECODED[0x03], DECODED[0x12], null, null);
        JLabel sizeLabel = new JLabel(DECODED[0x0f]);

        GridBagConstraints gridbag = defaultConstraints();
        gridbag.fill = GridBagConstraints.NONE;
        gridbag.gridwidth = GridBagConstraints.RELATIVE;
        gridbag.weightx = 0.0;
        panel.add(sizeLabel, gridbag);

        gridbag.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.fill = GridBagConstraints.NONE;
        gridbag.weightx = 1.0;
        panel.add(sizePanel, gridbag);
    }

    /**
     * The top panel gets no vertical weight and the size panel gets weighty 1, so any extra height
     * goes to the size panel's row.
     */
    private void layoutPanels(JPanel topPanel, JPanel sizePanel)
    {
        Border border = this.border;
        topPanel.setBorder(new TitledBorder(border, DECODED[0x0e]));
        topPanel.setToolTipText(DECODED[0x02]);
        sizePanel.setBorder(new TitledBorder(this.border, DECODED[0x06]));

        GridBagConstraints gridbag = defaultConstraints();
        gridbag.anchor = GridBagConstraints.NORTHEAST;
        gridbag.fill = GridBagConstraints.HORIZONTAL;
        gridbag.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.weighty = 0.0;
        // RELATIVE height leaves the last row for the size panel, which is added with REMAINDER.
        gridbag.gridheight = GridBagConstraints.RELATIVE;
        add(topPanel, gridbag);

        gridbag.weighty = 1.0;
        gridbag.gridheight = GridBagConstraints.REMAINDER;
        add(sizePanel, gridbag);
    }

    /**
     * Wraps the label and combo box in their own grid so they sit together, then adds that wrapper
     * to the outer panel as one full-width cell.
     */
    private void addCountRow(JPanel panel)
    {
        JPanel countPanel = new JPanel(new GridBagLayout());
        countBox = new JComboBox(countChoices);
        countBox.setEditable(false);
        // Ten visible rows show all ten choices without scrolling.
        countBox.setMaximumRowCount(10);
        JLabel countLabel = ComponentFactory.createLabel(DECODED[0x0b], 'N');
        countLabel.setLabelFor(countBox);

        GridBagConstraints gridbag = defaultConstraints();
        gridbag.gridwidth = GridBagConstraints.RELATIVE;
        countPanel.add(countLabel, gridbag);

        gridbag.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.fill = GridBagConstraints.NONE;
        gridbag.anchor = GridBagConstraints.WEST;
        countPanel.add(countBox, gridbag);
        // Only the wrapper's own placement drops the insets; the label and box inside keep
        // whatever createConstraints gave them.
        gridbag.insets = new Insets(0, 0, 0, 0);
        panel.add(countPanel, gridbag);
    }

    /**
     * Starts from the inherited createConstraints and sets gridx RELATIVE and anchor WEST, so
     * components fill cells left to right within a row.
     */
    GridBagConstraints defaultConstraints()
    {
        GridBagConstraints gridbag = createConstraints();
        gridbag.gridx = GridBagConstraints.RELATIVE;
        gridbag.anchor = GridBagConstraints.WEST;
        return gridbag;
    }

    /**
     * The label fills a whole row, then the text field (RELATIVE, second-to-last) and the button
     * (REMAINDER) share the next row.
     */
    private void addDirRow(JPanel panel)
    {
        JLabel dirLabel = ComponentFactory.createLabel(DECODED[0x13], 'p');
        dirField = new JTextField(fieldColumns);
        dirField.setToolTipText(DECODED[0x08]);
        dirButton = new JButton(browseText);
        dirButton.setToolTipText(DECODED[0x0d]);
        dirButton.addActionListener(new ToggleAltOptionAction(this));

        GridBagConstraints gridbag = defaultConstraints();
        gridbag.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(dirLabel, gridbag);

        gridbag.gridwidth = GridBagConstraints.RELATIVE;
        gridbag.gridx = GridBagConstraints.RELATIVE;
        panel.add(dirField, gridbag);
        gridbag.fill = GridBagConstraints.NONE;
        gridbag.anchor = GridBagConstraints.NORTHWEST;
        gridbag.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(dirButton, gridbag);
    }

    /**
     * Same two-row layout as addDirRow, here for the file field and its button.
     */
    private void addFileRow(JPanel panel)
    {
        fileField = new JTextField(fieldColumns);
        fileField.setToolTipText(DECODED[0x15]);
        JLabel fileLabel = ComponentFactory.createLabel(DECODED[0x10], 'i');
        fileLabel.setLabelFor(fileField);

        fileButton = new JButton(browseText);
        fileButton.setToolTipText(DECODED[0x09]);
        fileButton.addActionListener(new ToggleOptionAction(this));

        GridBagConstraints gridbag = defaultConstraints();
        gridbag.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(fileLabel, gridbag);

        gridbag.gridwidth = GridBagConstraints.RELATIVE;
        gridbag.gridx = GridBagConstraints.RELATIVE;
        panel.add(fileField, gridbag);
        gridbag.fill = GridBagConstraints.NONE;
        gridbag.anchor = GridBagConstraints.NORTHWEST;
        gridbag.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(fileButton, gridbag);
    }

    /**
     * Each checkbox starts from the loaded option value and takes a full row of its own.
     */
    private void addOptionBoxes(JPanel panel)
    {
        optionOneBox = ComponentFactory.createCheckBox(DECODED[0x07], optionOne, 'A');
        optionTwoBox = ComponentFactory.createCheckBox(DECODED[0x00], optionTwo, 'P');
        optionThreeBox = ComponentFactory.createCheckBox(DECODED[0x14], optionThree, 'r', DECODED[0x0c]);

        GridBagConstraints gridbag = defaultConstraints();
        gridbag.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(optionOneBox, gridbag);
        panel.add(optionTwoBox, gridbag);
        panel.add(optionThreeBox, gridbag);
    }

    @Override
    protected void addListeners()
    {
        // The value 3 selects index 2; a stored count outside 1–10 has no matching choice.
        countBox.setSelectedIndex(countValue - 1);
        dirField.setText(dirValue);
        fileField.setText(fileValue);
        optionOneBox.setSelected(optionOne);
        optionTwoBox.setSelected(optionTwo);
        optionThreeBox.setSelected(optionThree);
        sizePanel.setIntValue(sizeValue);
    }

    @Override
    protected void createContent()
    {
        countValue = Settings.getCountValue();
        dirValue = Settings.getDirValue();
        fileValue = Settings.getFileValue();
        optionOne = Settings.isOptionOne();
        sizeValue = Settings.getSizeValue();
        optionTwo = Settings.isOptionTwo();
        optionThree = Settings.isOptionThree();
    }

    /**
     * Copies every control into Settings and then decides whether side effects are needed.
     */
    @Override
    public void load()
    {
        boolean debug = BasePanel.isDebug();
        dirValue = dirField.getText();
        fileValue = fileField.getText();
        optionOne = optionOneBox.isSelected();
        // Compared before optionTwo is overwritten on the next line; swapping the two lines would
        // always make this false.
        boolean updateAltMenu = optionTwo != optionTwoBox.isSelected();
        optionTwo = optionTwoBox.isSelected();
        int newCountValue;

        newCountValue = ((Integer) countBox.getSelectedItem()).intValue();
        Settings.setDirValue(dirValue);
        Settings.setFileValue(fileValue);

        Settings.setOptionOne(optionOne);

        Settings.setOptionTwo(optionTwo);

        optionThree = optionThreeBox.isSelected();
        Settings.setOptionThree(optionThree);

        int size = sizePanel.getIntValue();
        Settings.setSizeValue(size);

        // Recent files are refreshed only when the count actually changed.
        if (countValue != newCountValue)
        {
            Settings.setCountValue(newCountValue);
            RecentFiles.getInstance().refresh();
            // In debug mode a count change returns early, so the menu bar is not reinstalled even
            // if option two also changed.
            if (debug)
                return;
        }
        // The menu bar is rebuilt only when the option two checkbox changed state.
        if (updateAltMenu)
            App.installMenuBar();
    }

    /**
     * Asks the stepper to initialize and rethrows its CauseException as a CleanupException
     * carrying the value from getFocusAware.
     */
    @Override
    public void save() throws CleanupException
    {
        try
        {
            sizePanel.initialize();
        }
        catch (CauseException e)
        {
            throw new CleanupException(e.getFocusAware());
        }
    }

    /**
     * Opens a directory chooser that starts at the field's current text and writes the chosen path
     * back into that field.
     */
    void browseInto(String title, JTextField field)
    {
        String initialPathname = field.getText();
        String pathname = FileDialog2.chooseDirectory(App.getMainFrame2(),
            initialPathname, title);
        if (pathname != null && pathname != "")
        {
            // Removes one trailing separator, so on a system using "/" the path "/tmp/x/" becomes
            // "/tmp/x".
            if (pathname.endsWith(File.separator))
                pathname = pathname.substring(0, pathname.length() -
                    File.separator.length());
            field.setText(pathname);
        }
    }

    /**
     * Only a one-character string gets its first char XORed with 0x13 before decoding; longer
     * strings pass through as they are.
     */
    private static char[] prepareChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x13;
        return chars;
    }

    /**
     * XORs each char in place with key ^ mask, where mask cycles through seven values by position;
     * for key 53 at i = 8, i % 7 = 1 gives mask 76 and a combined XOR of 121.
     */
    private static String decode(int key, char[] chars)
    {
        int length = chars.length;
        int i = 0;
        while (length > i)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 53;
                    break;
                case 4:
                    mask = 5;
                    break;
                case 5:
                    mask = 5;
                    break;
                default:
                    mask = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        }
        // Interning returns the canonical String instance for equal text.
        return new String(chars).intern();
    }

    /**
     * Assigned once by the static initializer; the constructor and builders read indices 0x00
     * through 0x15, all within its 22 slots.
     */
    private static final String [] DECODED;

    // Builds the string table from the encoded data.
    static
    {
        // The table has a fixed size of 22, and the fill below puts a non-null string in every
        // slot that no chunk reaches.
        String [] table = new String[22];
        int index = 0;
        String data = "";
        int length = "".length();
        char chunkLength = '0';
        int pos = -1;
        java.util.Arrays.fill(table, "");
        outer: while (true)
        {
            // Phase one uses key 53; each chunk is stored, and the char right after it gives the
            // next chunk's length, read as its numeric char value.
            int key = 53;
            pos++;
            String chunk = length > 0 ? data.substring(pos, pos + chunkLength) : "";
            int state = -1;
            while (true)
            {
                // State -1 takes the default branch during phase one, and state 0 takes the first
                // case during phase two.
                String decoded = decode(key, prepareChars(chunk));
                switch (state)
                {
                    case 0:
                        table[index++] = decoded;
                        if ((pos += chunkLength) < length)
                        {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        // The table is published only here, once phase two runs out of data, which
                        // ends both loops.
                        DECODED = table;
                        break outer;
                    default:
                        table[index++] = decoded;
                        if ((pos += chunkLength) < length)
                        {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        // Phase one is used up: reset the data, length and position for the second
                        // data block before switching to key 55.
                        data = "";
                        length = "".length();
                        chunkLength = ',';
                        pos = -1;
                        break;
                }
                // Phase two decodes with key 55 and sets state 0, so running out of data now ends
                // the build.
                key = 55;
                pos++;
                chunk = length > 0 ? data.substring(pos, pos + chunkLength) : "";
                state = 0;
            }
        }
    }
}
