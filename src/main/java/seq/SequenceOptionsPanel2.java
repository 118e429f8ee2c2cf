/*
 * A Swing panel for editing chart display options: five check boxes, a combo box and a text field,
 * plus a label that previews the string LabelBuilder.buildLabel makes from them. The constructor
 * creates the widgets, lays them out, then copies the values from
 * App.getConfig().getPageSettings() into them through loadSettings. The listeners added in
 * initComponents each receive the panel itself, and the package-visible updatePreview and
 * validateSelection let other classes refresh the preview or require at least one ticked box.
 * saveSettings writes the widget state back into a ChartSettings object.
 */
package seq;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;

public class SequenceOptionsPanel2 extends JPanel {

    private JLabel subtitleLabel;
    private JLabel previewLabel;
    private JLabel titleLabel;
    /**
     * Package-private, unlike the other widgets, so other classes in package seq can read
     * firstCheck, choiceBox and nameField directly.
     */
    JCheckBox firstCheck;
    JComboBox choiceBox;
    private JCheckBox fourthCheck;
    private JCheckBox secondCheck;
    private JCheckBox thirdCheck;
    private JCheckBox fifthCheck;
    JTextField nameField;

    /**
     * Set once by the constructor and passed to LabelBuilder.buildLabel each time the preview is
     * rebuilt.
     */
    private String prefix;
    
    /**
     * Holds nine entries filled by the static initializer below; the indexes are used for
     * captions, dialog text and the error-message prefix.
     */
    private static final String [] labels;
    
    // Decodes the label table from two encoded strings made of length-prefixed chunks;
    // the first string uses key 45, the second key 13.
    static {
        String[] labels1 = new String[9];
        int i = 0;
        String s = "";
        int j = s.length();
        
        // k is the length of the next chunk, 17 for the first one and afterwards read from the
        // character just after each chunk; l sits one before the chunk start, so ++l also skips
        // that length character.
        int k = 17;
        int l = -1;
        int key = 45;
        boolean secondPart = false;
        java.util.Arrays.fill(labels1, "");
        do {
            // Trace of the first pass: l = -1 and k = 17 give substring(0, 17), after which l
            // becomes 17 and charAt(17) supplies the next length.
            String s1 = j > 0 ? s.substring(++l, l + k) : "";
            // i moves forward once per chunk, so the two strings together must give at most nine
            // chunks, or this store throws ArrayIndexOutOfBoundsException.
            labels1[i++] = decodeString(key, toXorChars(s1));
            if((l += k) < j) {
                k = s.charAt(l);
                continue;
            }
            // When the first string runs out, the loop restarts on the second string with key 13;
            // when the second runs out, the table is published.
            if(secondPart) {
                labels = labels1;
                break;
            }
            s = "";
            j = s.length();
            k = 8;
            l = -1;
            key = 13;
            secondPart = true;
        } while(true);
    }

    /**
     * The order matters: loadConfig sets values on the widgets and calls updatePreview, which
     * reads every widget, so they must already exist.
     */
    public SequenceOptionsPanel2(String s) {
        prefix = s;
        initComponents();
        initLayout();
        loadConfig();
    }

    private void loadConfig() {
        loadSettings(App.getConfig().getPageSettings());
    }

    private void initComponents() {
        String[] astring = SequenceOptionsPanel2.labels;
        titleLabel = new JLabel(astring[6]);
        subtitleLabel = new JLabel(astring[7]);
        previewLabel = new JLabel();
        fifthCheck = new JCheckBox();
        thirdCheck = new JCheckBox(astring[5]);
        firstCheck = new JCheckBox(astring[8]);
        secondCheck = new JCheckBox(astring[1]);
        fourthCheck = new JCheckBox(astring[4]);
        choiceBox = new JComboBox();
        nameField = new JTextField();
        // The combo's items come from LabelBuilder.selectedLabels, and only the selected index is
        // stored and restored.
        choiceBox.setModel(new DefaultComboBoxModel(LabelBuilder.selectedLabels));
        // One listener instance handles all five check boxes.
        CheckBoxListener checkboxlistener = new CheckBoxListener(this);
        fifthCheck.addActionListener(checkboxlistener);
        thirdCheck.addActionListener(checkboxlistener);
        firstCheck.addActionListener(checkboxlistener);
        secondCheck.addActionListener(checkboxlistener);
        fourthCheck.addActionListener(checkboxlistener);
        nameField.addFocusListener(new RequiredFieldListener(this));
        choiceBox.addActionListener(new SelectionListener3(this));
    }

    private void initLayout() {
        GroupLayout grouplayout = new GroupLayout(this);
        setLayout(grouplayout);
        // In this GroupLayout, 1 is LEADING and 3 is BASELINE alignment, gap 0 is RELATED and 1 is
        // UNRELATED, and -2/-1 mean preferred/default size; nameField is fixed at 200 pixels wide,
        // and all rows share one left-aligned column.
        grouplayout.setHorizontalGroup(grouplayout.createParallelGroup(1).add(grouplayout.createSequentialGroup().addContainerGap().add(grouplayout.createParallelGroup(1).add(titleLabel).add(grouplayout.createSequentialGroup().add(fifthCheck).add(nameField, -2, 200, -2)).add(thirdCheck).add(secondCheck).add(fourthCheck).add(grouplayout.createSequentialGroup().add(firstCheck).addPreferredGap(0).add(choiceBox, -2, -1, -2)).add(grouplayout.createSequentialGroup().add(subtitleLabel).addPreferredGap(0).add(previewLabel)))));
        grouplayout.setVerticalGroup(grouplayout.createParallelGroup(1).add(grouplayout.createSequentialGroup().add(titleLabel).addPreferredGap(0).add(grouplayout.createParallelGroup(3).add(fifthCheck).add(nameField, -2, -1, -2)).add(thirdCheck).add(secondCheck).add(fourthCheck).add(grouplayout.createParallelGroup(3).add(firstCheck).add(choiceBox, -2, -1, -2)).addPreferredGap(1).add(grouplayout.createParallelGroup(3).add(subtitleLabel).add(previewLabel))));
    }

    /**
     * If any setter throws, the exception is reported through App.printLine with labels[2] as
     * prefix, and the fields already set keep their new values.
     */
    public void saveSettings(ChartSettings m) {

        try
        {
            m.setLabelsShown(fifthCheck.isSelected());
            m.setLegendShown(firstCheck.isSelected());
            // JComboBox returns -1 here when nothing is selected.
            m.setSelection(choiceBox.getSelectedIndex());
            m.setAnimated(fourthCheck.isSelected());
            m.setBorderShown(secondCheck.isSelected());
            m.setAxesShown(thirdCheck.isSelected());
            m.setFont(nameField.getText());
        }
        catch(Exception exception)
        {
            App.printLine(labels[2] + exception.getMessage());
        }
    }

    /**
     * setSelectedIndex throws IllegalArgumentException for an index outside -1 to size-1, and
     * nothing here catches it; updatePreview runs last so the preview matches the loaded values.
     */
    public void loadSettings(ChartSettings m) {

        fifthCheck.setSelected(m.isLabelsShown());
        firstCheck.setSelected(m.isLegendShown());
        choiceBox.setSelectedIndex(m.getSelection());
        fourthCheck.setSelected(m.isAnimated());
        secondCheck.setSelected(m.isBorderShown());
        thirdCheck.setSelected(m.isAxesShown());
        String s = m.getFont();
        nameField.setText(s);
        updatePreview();
    }

    /**
     * Returns true as soon as any of the five boxes is ticked; otherwise it builds an OptionDialog
     * on the main frame with labels[0] and labels[3] and returns false.
     */
    final boolean validateSelection() {

        if(fifthCheck.isSelected() || thirdCheck.isSelected() || firstCheck.isSelected() || secondCheck.isSelected() || fourthCheck.isSelected())
            return true;
        String [] astring = SequenceOptionsPanel2.labels;
        String s = astring[0];
        String s2 = astring[3];
        OptionDialog optiondialog = new OptionDialog(App.getMainFrame2(), s, s2, 0, false);
        return false;

    }

    final void updatePreview() {
        // The flags are passed in the order fifth, third, first, second, fourth, followed by the
        // combo index, a short zero, the trimmed name text, prefix, 30 and 19.
        String s = LabelBuilder.buildLabel(fifthCheck.isSelected(), thirdCheck.isSelected(), firstCheck.isSelected(), secondCheck.isSelected(), fourthCheck.isSelected(), choiceBox.getSelectedIndex(), (short) 0, nameField.getText().trim(), prefix, 30, 19);
        previewLabel.setText(s);
    }
    
    /**
     * Only a one-character chunk is changed, by XOR with 17 (for example 'A', 65, becomes 80);
     * longer arrays come back unchanged.
     */
    private static char[] toXorChars(String s) {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] ^= 17;
        return ac;
    }

    /**
     * Decodes the array in place: each char at position k is XORed with key ^ mask, and the mask
     * is picked from seven constants by k % 7.
     */
    private static String decodeString(int i, char ac[]) {
        int j = ac.length;
        int l = i;
        for(int k = 0; j > k; ) {
            char ac2[] = ac;
            int l1 = l;
            int i2 = k;
            char c = ac2[i2];
            int k1;
            switch(k % 7) {
            case 0: // '\0'
                k1 = 11;
                break;
            case 1: // '\001'
                k1 = 84;
                break;
            case 2: // '\002'
                k1 = 109;
                break;
            case 3: // '\003'
                k1 = 82;
                break;
            case 4: // '\004'
                k1 = 5;
                break;
            case 5: // '\005'
                k1 = 33;
                break;
            default:
                k1 = 17;
                break;
            }
            // Example: with key 45 at position 0 the mask is 11, so the char is XORed with 45 ^ 11
            // = 38; at position 8, 8 % 7 = 1 gives mask 84 and 45 ^ 84 = 121.
            ac2[i2] = (char)(c ^ (l1 ^ k1));
            k++;
        }
        // intern makes equal decoded strings share one instance.
        return (new String(ac)).intern();
    }
}
