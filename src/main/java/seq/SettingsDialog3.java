/*
 * A dialog for editing the page layout stored in the application's theme settings. The constructor
 * first creates nine number spinners with their labels and lays them out with GroupLayout above a
 * reset button and a confirm/close bar. It then fills the spinners from the current PageLayout.
 * applySettings copies a PageLayout's values into the spinners, and saveSettings builds a fresh
 * PageLayout from the spinner values and stores it back. Both methods use the same
 * spinner-to-property pairing, so saving unchanged values restores what was loaded.
 */
package seq;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class SettingsDialog3 extends BaseDialog {

    private JLabel edgeLabel;
    private JSpinner edgeSpinner;
    private JLabel topLabel;
    /**
     * The package-private spinners can be read and written by helper classes in the same package,
     * and applySettings and saveSettings use all nine of them.
     */
    JSpinner bottomSpinner;
    JSpinner topSpinner;

    private JLabel bottomLabel;
    private JLabel midLabel;
    private JSpinner midSpinner;
    private JLabel colsLabel;
    JSpinner rowsSpinner;
    JSpinner colsSpinner;
    private JLabel rowsLabel;

    JSpinner leftSpinner;
    private JLabel leftLabel;
    JSpinner rightSpinner;
    private JLabel rightLabel;

    private JLabel gapLabel;
    private JSpinner gapSpinner;
    private JButton resetButton;
    private JSeparator separator;

    /**
     * The static block below assigns this table once, and the class reads its 12 entries by fixed
     * index for the title, labels, button texts and an error prefix.
     */
    private static final String[] strings;

    // Decodes the string table
    static {
        // The block works like the one in NameDialog. Each chunk's length comes from the character
        // just before the chunk. The first pass decodes with key 35. When that data runs out, a
        // second source is read with key 83, and the array is published when the second source is
        // exhausted.
        String[] decoded = new String[12];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\u0013';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer: while (true) {
            int key = 35;
            pos++;
            String chunk = length > 0 ? data.substring(pos, pos + chunkLength) : "";
            int pass = -1;
            while (true) {
                String value = decode(key, toKeyChars(chunk));
                switch (pass) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        length = data.length();
                        chunkLength = '\b';
                        pos = -1;
                        break;
                }
                key = 83;
                pos++;
                chunk = length > 0 ? data.substring(pos, pos + chunkLength) : "";
                pass = 0;
            }
        }
    }

    /**
     * The order matters: buildLayout creates the spinners, and loadSettings writes into them.
     * Calling loadSettings first would dereference null spinners. The dialog is made non-resizable
     * only after pack() has sized it.
     */
    public SettingsDialog3(Dialog frame) {
        super(frame, strings[0], true);
        buildLayout();
        loadSettings();
        setResizable(false);
        LayoutHelper.prepare(this);
    }

    /**
     * createComponents must run before createFormPanel, because the GroupLayout groups add the
     * component fields directly. pack() comes after the button bar is added, so the bar counts
     * toward the preferred size.
     */
    private void buildLayout() {
        createComponents();
        JPanel form = createFormPanel();
        Container content = getContentPane();
        content.setLayout(new GridBagLayout());
        content.add(form, createConstraints());

        // create button bar panel
        ButtonBarPanel buttons = new ButtonBarPanel(getRootPane(), new RangeConfirmAction(this), new CloseDialogAction(this), strings[5], strings[3]);
        buttons.addTo(content);

        pack();
    }

    /**
     * Spinners are added with PREFERRED_SIZE as both their minimum and maximum, so they keep their
     * preferred width. The -1 preferred value means the default size. Growable container gaps (-1
     * up to Short.MAX_VALUE) on both sides keep the form centred when the dialog is wider than the
     * form.
     */
    private JPanel createFormPanel() {
        JPanel form = new JPanel();
        GroupLayout layout = new GroupLayout(form);
        form.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).
                add(layout.createSequentialGroup()
                .addContainerGap(-1, Short.MAX_VALUE)
                .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                .add(GroupLayout.TRAILING,
                layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
                .add(GroupLayout.LEADING,
                layout.createSequentialGroup()
                .add(colsLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(colsSpinner, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .add(layout.createSequentialGroup()
                .add(leftLabel)
                .addPreferredGap(LayoutStyle.RELATED, -1, Short.MAX_VALUE)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(leftSpinner, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .add(topSpinner, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))))
                .add(topLabel))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(rowsLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rowsSpinner, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .add(layout.createSequentialGroup()
                .add(rightLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rightSpinner, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .add(layout.createSequentialGroup()
                .add(bottomLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(bottomSpinner, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))))
                .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(midLabel)
                .add(edgeLabel)
                .add(gapLabel))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(gapSpinner, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .add(midSpinner, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .add(edgeSpinner, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
                .add(separator))
                .addContainerGap())
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(resetButton)
                .addContainerGap(-1, Short.MAX_VALUE)));
        // linkSize gives the six paired spinners one common width, and the three lower spinners
        // another, so the columns line up whatever their contents.
        layout.linkSize(new Component[]{bottomSpinner, topSpinner, rowsSpinner, colsSpinner, leftSpinner, rightSpinner}, GroupLayout.HORIZONTAL);
        layout.linkSize(new Component[]{gapSpinner, midSpinner, edgeSpinner}, GroupLayout.HORIZONTAL);

        // Each pair of label and spinner shares a parallel group, so the pair sits on one row. An
        // UNRELATED gap separates the three paired rows from the three single rows, and another
        // separates the single rows from the reset button.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(4)
                .add(colsLabel)
                .add(colsSpinner, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .add(rowsLabel)
                .add(rowsSpinner, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(4)
                .add(leftLabel)
                .add(leftSpinner, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .add(rightLabel)
                .add(rightSpinner, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(4)
                .add(topLabel)
                .add(topSpinner, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .add(bottomLabel)
                .add(bottomSpinner, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(4)
                .add(gapLabel)
                .add(gapSpinner, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(4)
                .add(edgeLabel)
                .add(GroupLayout.LEADING, edgeSpinner, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(4)
                .add(midLabel)
                .add(midSpinner, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(resetButton)
                .add(separator, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(-1, Short.MAX_VALUE)));
        return form;
    }

    /**
     * Integer models are used for columns, rows and gap, and Float models for the rest.
     * saveSettings casts each value back to Integer or Float, so any value written into a spinner
     * must keep its model's type. For example, the columns spinner starts at 18 and ranges from 1
     * to 35 in steps of 1.
     */
    private void createComponents() {
        colsLabel = new JLabel();
        colsSpinner = new JSpinner();
        rowsLabel = new JLabel();
        rowsSpinner = new JSpinner();
        leftLabel = new JLabel();
        leftSpinner = new JSpinner();
        rightLabel = new JLabel();
        rightSpinner = new JSpinner();
        topLabel = new JLabel();
        topSpinner = new JSpinner();
        bottomLabel = new JLabel();
        bottomSpinner = new JSpinner();

        gapLabel = new JLabel();
        gapSpinner = new JSpinner();
        midLabel = new JLabel();
        midSpinner = new JSpinner();
        edgeSpinner = new JSpinner();
        edgeLabel = new JLabel();

        resetButton = new JButton();
        separator = new JSeparator();

        colsLabel.setText(strings[7]); // NOI18N

        colsSpinner.setModel(new SpinnerNumberModel(18, 1, 35, 1));
        rowsLabel.setText(strings[8]); // NOI18N
        rowsSpinner.setModel(new SpinnerNumberModel(27, 1, 35, 1));

        leftLabel.setText(strings[6]); // NOI18N
        // These Float spinners step by 0.5, so a value can sit on half units, for example 57.0 to
        // 57.5. The top and bottom spinners step by 1.0 and range from 0 to 100.
        leftSpinner.setModel(new SpinnerNumberModel(Float.valueOf(57.0F), Float.valueOf(10.0F), Float.valueOf(100.0F), Float.valueOf(0.5F)));
        rightLabel.setText(strings[8]); // NOI18N
        rightSpinner.setModel(new SpinnerNumberModel(Float.valueOf(63.0F), Float.valueOf(10.0F), Float.valueOf(100.0F), Float.valueOf(0.5F)));

        topLabel.setText(strings[1]); // NOI18N
        topSpinner.setModel(new SpinnerNumberModel(Float.valueOf(20.0F), Float.valueOf(0.0F), Float.valueOf(100.0F), Float.valueOf(1.0F)));
        bottomLabel.setText(strings[8]); // NOI18N
        bottomSpinner.setModel(new SpinnerNumberModel(Float.valueOf(80.0F), Float.valueOf(0.0F), Float.valueOf(100.0F), Float.valueOf(1.0F)));

        gapLabel.setText(strings[11]); // NOI18N
        gapSpinner.setModel(new SpinnerNumberModel(5, 1, 35, 1));
        midLabel.setText(strings[9]); // NOI18N
        midSpinner.setModel(new SpinnerNumberModel(Float.valueOf(47.0F), Float.valueOf(0.0F), Float.valueOf(100.0F), Float.valueOf(0.5F)));
        edgeSpinner.setModel(new SpinnerNumberModel(Float.valueOf(47.0F), Float.valueOf(0.0F), Float.valueOf(100.0F), Float.valueOf(0.5F)));
        edgeLabel.setText(strings[2]); // NOI18N

        resetButton.setText(strings[10]); // NOI18N
        // The reset button's behaviour comes entirely from PageSettingsListener, which receives
        // this dialog.
        resetButton.addActionListener(new PageSettingsListener(this));
    }

    /**
     * This reads the theme's current layout once, at construction; later changes to the theme are
     * not picked up until applySettings is called again.
     */
    private void loadSettings() {
        PageLayout pl = App.getThemeSettings().getPageLayout();

        applySettings(pl);
    }

    /**
     * The pairing is fixed: edge takes the left margin, mid the top margin, left the bottom
     * margin, right the right margin, top the header, bottom the footer, cols the line spacing,
     * rows the page lines and gap the column count. saveSettings writes each value back to the
     * same property.
     */
    final void applySettings(PageLayout pl) {
        edgeSpinner.setValue(pl.getLeftMargin());

        bottomSpinner.setValue(pl.getFooterHeight());
        topSpinner.setValue(pl.getHeaderHeight());

        midSpinner.setValue(pl.getTopMargin());

        rowsSpinner.setValue(pl.getPageLines());
        colsSpinner.setValue(pl.getLineSpacing());

        leftSpinner.setValue(pl.getBottomMargin());
        rightSpinner.setValue(pl.getRightMargin());

        gapSpinner.setValue(pl.getColumnCount());
    }

    /**
     * A new PageLayout is filled rather than the stored one being edited. If a cast fails partway
     * through, the error is reported with the prefix at strings[4]. The setters already run keep
     * their values, the rest keep PageLayout's defaults, and the result is still stored.
     */
    final void saveSettings() {
        ThemeSettings ts = App.getThemeSettings();
        PageLayout pl = new PageLayout();
        try {
            pl.setHeaderHeight(((Float) topSpinner.getValue()).floatValue());
            pl.setFooterHeight(((Float) bottomSpinner.getValue()).floatValue());

            pl.setLineSpacing(((Integer) colsSpinner.getValue()).intValue());
            pl.setPageLines(((Integer) rowsSpinner.getValue()).intValue());

            pl.setBottomMargin(((Float) leftSpinner.getValue()).floatValue());
            pl.setRightMargin(((Float) rightSpinner.getValue()).floatValue());
            pl.setColumnCount(((Integer) gapSpinner.getValue()).intValue());
            pl.setLeftMargin(((Float) edgeSpinner.getValue()).floatValue());
            pl.setTopMargin(((Float) midSpinner.getValue()).floatValue());
        } catch (Exception ex) {
            App.reportError(strings[4] + ex.getMessage());
        }
        ts.setPageLayout(pl);
    }

    /**
     * A chunk of exactly one character gets an extra XOR with 0x4c before decode applies the
     * masks.
     */
    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4c;
        }
        return chars;
    }

    /**
     * Each character is XORed with key ^ mask, and the mask cycles through seven values by index.
     * For example, index 9 gives 9 % 7 = 2, mask 121, and with key 35 an XOR of 90. The decoded
     * string is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int idx = 0; idx < chars.length; idx++) {
            int mask;
            switch (idx % 7) {
                case 0:
                    mask = 55;
                    break;
                case 1:
                    mask = 3;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 83;
                    break;
                case 4:
                    mask = 4;
                    break;
                case 5:
                    mask = 95;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[idx] = (char) (chars[idx] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
