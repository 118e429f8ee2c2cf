/*
 * A Swing panel for chart layout settings: four float spinners inside a titled sub-panel, a combo
 * of file names listed from ThemeSettings.getSettingsDir(), and two combos filled from the static
 * modeNames and typeNames tables. The constructor creates the widgets, lays out the inner panel
 * and then the outer one, and loads the page settings from App.getConfig(). saveSettings and
 * loadSettings map each widget to a ChartSettings field. Several steps read SequenceDialog flags,
 * which control how many directory entries are listed, whether the file combo gets its new model
 * and how the file-name search ends.
 */
package seq;

import java.awt.Component;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.jdesktop.layout.GroupLayout;

public class SequenceSettingsPanel extends JPanel {
    
 /**
  * modeNames is {labels[9], labels[8]} and typeNames is {labels[2], labels[8], labels[3]}; both
  * are built in the static initializer right after labels.
  */
 public static final String [] modeNames;
 public static final String [] typeNames; 
  

    /**
     * Starts as the single entry labels[12]; this is safe to read because the static initializer
     * has already finished. initComponents may replace the array, and index 0 holds labels[12] on
     * every path that assigns it.
     */
    private String [] fileNames = new String[] { SequenceSettingsPanel.labels[12] };

 
    private JLabel firstLabel;
    private JLabel secondLabel;
    private JSpinner firstSpinner;
    private JPanel settingsPanel;
    private JLabel thirdLabel;
    private JLabel fourthLabel;
    private JSpinner thirdSpinner;
    private JLabel fifthLabel;
    private JLabel sixthLabel;
    private JSpinner fourthSpinner;
    private JComboBox fileCombo;
    private JLabel fileLabel;
    private JLabel seventhLabel;
    private JLabel eighthLabel;
    private JSpinner fifthSpinner;
    private JComboBox modeCombo;
    private JLabel modeLabel;
    private JComboBox typeCombo;
    private JLabel typeLabel;
 
    /**
     * Sixteen entries filled by the static initializer; modeNames and typeNames reuse some of
     * them.
     */
    private static final String[] labels;
    // Decodes the label table from two encoded strings made of length-prefixed chunks;
    // the first string uses key 92, the second key 100.
    static {
        String[] labels1 = new String[16];
        int i = 0;
        String s = "";
        int j = s.length();
        // The first chunk is 2 characters long, so l = -1 gives substring(0, 2), and charAt(2)
        // then supplies the next chunk's length.
        int k = 2;
        int l = -1;
        int key = 92;
        boolean secondPart = false;
        java.util.Arrays.fill(labels1, "");
        do {
            String s1 = j > 0 ? s.substring(++l, l + k) : "";
            labels1[i++] = decodeString(key, toXorChars(s1));
            if((l += k) < j) {
                k = s.charAt(l);
                continue;
            }
            if(secondPart) {
                labels = labels1;
                // This must follow the assignment to labels, because the derived tables read
                // SequenceSettingsPanel.labels.
                String[] astring1 = new String[2];
                String[] astring2 = SequenceSettingsPanel.labels;
                astring1[0] = astring2[9];
                astring1[1] = astring2[8];
                modeNames = astring1;
                typeNames = new String[]{ astring2[2], astring2[8], astring2[3] }; 
                break;
            }
            s = "";
            j = s.length();
            k = 28;
            l = -1;
            key = 100;
            secondPart = true;
        } while(true);
    }

    /**
     * The inner panel gets its layout before the outer layout adds it, and loadDefaults runs last
     * because loadSettings selects items in combo models that initComponents has just installed.
     */
    public SequenceSettingsPanel() {
        initComponents();
        initPanelLayout();
        initMainLayout();
        loadDefaults();
    }

    private void initComponents() {
        String [] astring = SequenceSettingsPanel.labels;
        fileLabel = new JLabel(astring[13]);
        fileCombo = new JComboBox();
        settingsPanel = new JPanel();
        seventhLabel = new JLabel(astring[15]);
        fifthSpinner = new JSpinner();
        firstLabel = new JLabel(astring[4]);
        firstSpinner = new JSpinner();
        secondLabel = new JLabel(astring[0]);
        eighthLabel = new JLabel(astring[7]);
        thirdLabel = new JLabel(astring[10]);
        thirdSpinner = new JSpinner();
        fourthLabel = new JLabel(astring[7]);
        fifthLabel = new JLabel(astring[6]);
        fourthSpinner = new JSpinner();
        sixthLabel = new JLabel(astring[7]);
        typeLabel = new JLabel(astring[14]);
        modeLabel = new JLabel(astring[5]);
        modeCombo = new JComboBox();
        typeCombo = new JComboBox();
        // The spinner sub-panel gets a titled border using labels[1].
        settingsPanel.setBorder(BorderFactory.createTitledBorder(astring[1]));
         
        boolean flag = SequenceDialog.isDisabled();
        // All spinner models hold Float values, which saveSettings depends on when it casts; the
        // first two start at 50 within 0 to 999 in steps of 0.5, the third at 1.5 and the fourth
        // at 0.6, both in steps of about 0.1.
        firstSpinner.setModel(new SpinnerNumberModel(new Float(50F), new Float(0.0F), new Float(999F), new Float(0.5D)));
        fifthSpinner.setModel(new SpinnerNumberModel(new Float(50F), new Float(0.0F), new Float(999F), new Float(0.5D)));
        thirdSpinner.setModel(new SpinnerNumberModel(new Float(1.5D), new Float(0.0F), new Float(999F), new Float(0.1D)));
        fourthSpinner.setModel(new SpinnerNumberModel(new Float(0.6D), new Float(0.0F), new Float(999F), new Float(0.10000000149011612D)));
        // The labeled block fill lets the copy loop jump past setModel, and list lets the null
        // case skip the copy.
        fill:
        {
            try
            {
                // File.listFiles returns null when the directory cannot be listed;
                // listVisibleFiles then throws NullPointerException, and the catch below installs
                // the one-entry model.
                Vector vector = listVisibleFiles(ThemeSettings.getSettingsDir().listFiles());
                list:
                {
                    if(vector == null)
                    {
                        fileNames = new String[] { labels[12] };
                        // When the flag is false, a null vector keeps the single default entry and
                        // goes straight to setModel.
                        if(!flag)
                            break list;
                    }
                    int i = vector.size();
                    // One extra slot keeps labels[12] at index 0; for example, files a and b give
                    // {labels[12], a, b}.
                    fileNames = new String[i + 1];
                    fileNames[0] = labels[12];
                    int j = 0;
                    do {
                        if(j >= i)
                            break;
                        fileNames[j + 1] = (String)vector.elementAt(j);
                        j++; 
                        // the flag aborts the fill and leaves the combo box model unset
                        if(flag)
                            break fill;
                    } while(true);
                }
                
                fileCombo.setModel(new DefaultComboBoxModel(fileNames));
                
                                         
            }
            catch(Exception _ex)
            {
                // On any exception the combo shows only labels[12], while fileNames keeps whatever
                // it held at that point.
                fileCombo.setModel(new DefaultComboBoxModel(new String[] { SequenceSettingsPanel.labels[12] }));
            }
        }
        // modeCombo shows the three typeNames and typeCombo the two modeNames; saveSettings stores
        // their indexes as columns and rows.
        modeCombo.setModel(new DefaultComboBoxModel(typeNames));
        typeCombo.setModel(new DefaultComboBoxModel(modeNames));
    }
      

    /**
     * Collects, in array order, the names of entries that are neither hidden nor directories; when
     * SequenceDialog.getEnabled() is false the loop stops after the first entry. An empty array
     * gives an empty Vector.
     */
    private Vector listVisibleFiles(File[] afile) {
        boolean flag = SequenceDialog.getEnabled();
        Vector vector = new Vector();
        int i = 0;
        do    {
            if(i >= afile.length)
                break;
            File file = afile[i];
            if(!file.isHidden() && !file.isDirectory())
                vector.add(file.getName());
            i++;
            if(!flag)
                break;
        } while(true);
        return vector;
    }

    private void initMainLayout() {
        GroupLayout mainlayout = new GroupLayout(this);
        setLayout(mainlayout);
        // The sub-panel keeps its preferred size above a block in which the labels form one
        // left-aligned column and the combos another; fileCombo is fixed at 180 pixels.
        mainlayout.setHorizontalGroup(mainlayout.createParallelGroup(1).add(mainlayout.createSequentialGroup().addContainerGap().add(mainlayout.createParallelGroup(1).add(settingsPanel, -2, -1, -2).add(mainlayout.createSequentialGroup().add(mainlayout.createParallelGroup(1).add(mainlayout.createSequentialGroup().add(fileLabel).addPreferredGap(0).add(fileCombo, -2, 180, -2)).add(mainlayout.createSequentialGroup().add(mainlayout.createParallelGroup(1).add(typeLabel).add(modeLabel)).addPreferredGap(0).add(mainlayout.createParallelGroup(1).add(typeCombo, -2, -1, -2).add(modeCombo, -2, -1, -2))))))));
        // Axis 1 is horizontal in this GroupLayout, so fileCombo and typeCombo get the same width.
        mainlayout.linkSize(new Component[] {
            fileCombo, typeCombo
        }, 1);
        // From top to bottom: the file row, the sub-panel, an unrelated gap, then the type and
        // mode rows, with each row baseline-aligned.
        mainlayout.setVerticalGroup(mainlayout.createParallelGroup(1).add(mainlayout.createSequentialGroup().add(mainlayout.createParallelGroup(3).add(fileLabel).add(fileCombo, -2, -1, -2)).addPreferredGap(0).add(settingsPanel, -2, -1, -2).addPreferredGap(1).add(mainlayout.createParallelGroup(3).add(typeLabel).add(typeCombo, -2, -1, -2)).addPreferredGap(0).add(mainlayout.createParallelGroup(3).add(modeLabel).add(modeCombo, -2, -1, -2))));
    }

    void initPanelLayout() {
        GroupLayout panellayout = new GroupLayout(settingsPanel);
        settingsPanel.setLayout(panellayout);
        // Six columns: label, centered spinner, label, an unrelated gap, label, spinner, label;
        // alignment 4 is CENTER.
        panellayout.setHorizontalGroup(panellayout.createParallelGroup(1).add(panellayout.createSequentialGroup().addContainerGap().add(panellayout.createParallelGroup(1).add(seventhLabel).add(firstLabel)).add(panellayout.createParallelGroup(4).add(firstSpinner, -2, -1, -2).add(fifthSpinner, -2, -1, -2)).add(panellayout.createParallelGroup(1).add(eighthLabel).add(secondLabel)).addPreferredGap(1).add(panellayout.createParallelGroup(1).add(thirdLabel).add(fifthLabel)).add(panellayout.createParallelGroup(4).add(fourthSpinner, -1, -1, -2).add(thirdSpinner, -1, -1, -2)).add(panellayout.createParallelGroup(1).add(sixthLabel).add(fourthLabel)).addContainerGap()));
        boolean flag = SequenceDialog.isDisabled();
        // Two centered rows: the first holds fifthSpinner and thirdSpinner with their labels, the
        // second fourthSpinner and firstSpinner with theirs.
        panellayout.setVerticalGroup(panellayout.createParallelGroup(1).add(panellayout.createSequentialGroup().add(panellayout.createParallelGroup(4).add(seventhLabel).add(fifthSpinner, -2, -1, -2).add(eighthLabel).add(thirdLabel).add(thirdSpinner, -2, -1, -2).add(fourthLabel)).addPreferredGap(0).add(panellayout.createParallelGroup(4).add(fifthLabel).add(fourthSpinner, -2, -1, -2).add(sixthLabel).add(firstLabel).add(firstSpinner, -2, -1, -2).add(secondLabel))));
        // A side effect on SequenceDialog's state that runs between initComponents and
        // loadDefaults; the value comes from isDisabled as read before the vertical layout.
        if(ListenerHub.isEnabled())
            SequenceDialog.setEnabledFlag(!flag);
    }

    private void loadDefaults() {
        loadSettings(App.getConfig().getPageSettings());
    }

    /**
     * The Float casts depend on the spinner models above; any exception is printed with labels[11]
     * as prefix, and fields already set keep their values.
     */
    public void saveSettings(ChartSettings chartsettings) {
    
        
        try
        {
           chartsettings.setRightMargin(((Float)fifthSpinner.getValue()).floatValue());
           chartsettings.setLeftMargin(((Float)firstSpinner.getValue()).floatValue());
           chartsettings.setLineWidth(((Float)thirdSpinner.getValue()).floatValue());
           chartsettings.setAlpha(((Float)fourthSpinner.getValue()).floatValue());
           chartsettings.setColumns(modeCombo.getSelectedIndex());
           chartsettings.setRows(typeCombo.getSelectedIndex());
           chartsettings.setName((String)fileCombo.getSelectedItem());
        }
        catch(Exception exception)
        {
            App.printLine(labels[11] + 
                    exception.getMessage());
        }
    }

    public void loadSettings(ChartSettings chartsettings) {
        
        // Each float is boxed to Float, matching the spinner models' value type.
        fifthSpinner.setValue(chartsettings.getRightMargin());
        firstSpinner.setValue(chartsettings.getLeftMargin());
        thirdSpinner.setValue(chartsettings.getLineWidth());
        fourthSpinner.setValue(chartsettings.getAlpha());
        // An index outside the combo's range throws IllegalArgumentException, which is not caught
        // here.
        modeCombo.setSelectedIndex(chartsettings.getColumns());
        boolean flag = SequenceDialog.getEnabled();
        typeCombo.setSelectedIndex(chartsettings.getRows());
        String s = chartsettings.getName();
        boolean flag1 = flag;
        // A name found in fileNames is selected, and it stays selected only when the getEnabled
        // flag read above is true; otherwise, including when the name is not found, the selection
        // falls back to index 0, the labels[12] entry.
        if(containsFile(s))
        {
            fileCombo.setSelectedItem(s);
            if(flag1)
                return;
        }
        fileCombo.setSelectedIndex(0);
    }

    /**
     * A linear search of fileNames; when isDisabled is true it returns the result of comparing
     * only the first entry. A null argument throws NullPointerException at s.equals, and an empty
     * array gives false.
     */
    private boolean containsFile(String s) {
        boolean flag = SequenceDialog.isDisabled(); 
        int i = 0;
        do
        {
            if(i >= fileNames.length)
                break;
            boolean flag1 = s.equals(fileNames[i]);
            if(flag)
                return flag1;
            if(flag1)
                return true;
            i++;
            if(flag)
                break;
        } while(true);
        return false;
    }

    /**
     * Only a one-character chunk changes, by XOR with 32; longer arrays come back unchanged.
     */
    private static char[] toXorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] ^= 32;
        return ac;
    }
    /**
     * Works like SequenceOptionsPanel2's decoder but with different masks; for example, key 92 at
     * position 0 uses mask 29, giving 92 ^ 29 = 65, and key 100 at position 1 uses mask 42, giving
     * 100 ^ 42 = 78.
     */
    private static String decodeString(int i, char ac[])
    {
        int j = ac.length;
        int l = i;
        for(int k = 0; j > k; )
        {
            char ac2[] = ac;
            int l1 = l;
            int i2 = k;
            char c = ac2[i2];
            int k1;
            switch(k % 7)
            {
            case 0: // '\0'
                k1 = 29;
                break;
            case 1: // '\001'
                k1 = 42;
                break;
            case 2: // '\002'
                k1 = 74;
                break;
            case 3: // '\003'
                k1 = 44;
                break;
            case 4: // '\004'
                k1 = 53;
                break;
            case 5: // '\005'
                k1 = 127;
                break;
            default:
                k1 = 32;
                break;
            }
            ac2[i2] = (char)(c ^ (l1 ^ k1));
            k++;
        }
   
        return (new String(ac)).intern();
    }


}
