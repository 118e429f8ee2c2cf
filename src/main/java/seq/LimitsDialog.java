package seq;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;

/**
 * Lets the user edit two numeric limits kept in the settings.
 */
public class LimitsDialog extends BaseDialog {
    StepperField firstField;
    StepperField secondField;
    
    private int firstLimit;
    private int secondLimit;
    
    private static final String[] strings;

    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char partLength = '\u0006';
        int offset = -1;
        java.util.Arrays.fill(decoded, "");
        outer: while (true) {
            int mask = 46;
            offset++;
            String part = packedLength > 0 ? packed.substring(offset, offset + partLength) : "";
            int stage = -1;
            while (true) {
                String text = xorDecode(mask, toXorChars(part));
                switch (stage) {
                    case 0:
                        decoded[count++] = text;
                        if ((offset += partLength) < packedLength) {
                            partLength = packed.charAt(offset);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = text;
                        if ((offset += partLength) < packedLength) {
                            partLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = ""
                                .length();
                        partLength = '\u001b';
                        offset = -1;
                        break;
                }
                mask = 42;
                offset++;
                part = packedLength > 0 ? packed.substring(offset, offset + partLength) : "";
                stage = 0;
            }
        }
    }

    
    public LimitsDialog(Dialog parent) {
        super(parent, strings[3], true);
        buildLayout();
        setResizable(false);
        LayoutHelper.center(this);
    }
    
    private void buildLayout() {
        Container pane = getContentPane();
        JRootPane rootPane = getRootPane();
        pane.setLayout(new GridBagLayout());

        GridBagConstraints gbc = createConstraints();
        pane.add(buildPanel(), gbc);
        
        loadSettings();

        ApplyAction4 apply = new ApplyAction4(this);
        CloseAction2 close = new CloseAction2(this);
        
        new ButtonBarPanel(rootPane, apply, close, strings[4], strings[0])
            .addTo(pane);
        
        pack();
    }

    private JPanel buildPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = createConstraints();
        
        gbc.gridx = 0; gbc.gridy = 0;
        gbc.fill = GridBagConstraints.NONE; gbc.weightx = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
    
        JLabel label = new JLabel(strings[5]);
        label.setToolTipText(strings[6]);
        panel.add(label, gbc);
        gbc.gridx = 1;
        
        firstField = new StepperField(0, 50, 5, 3, strings[5], null);
        panel.add(firstField, gbc);
        gbc.gridx = 0; gbc.gridy++;

        label = new JLabel(strings[2]);
        label.setToolTipText(strings[1]);
        panel.add(label, gbc);
        gbc.gridx = 1;
        
        secondField = new StepperField(5, 90, 5, 3, strings[2], null);
        panel.add(secondField, gbc);
            
        return panel;
    }

    private void loadSettings() {
        ThemeSettings settings = App.getSettings();
        firstLimit = settings.getFirstLimit();
        firstField.setIntValue(firstLimit);
    
        secondLimit = settings.getSecondLimit();
        secondField.setIntValue(secondLimit);
    }
    
    final void saveSettings() {
        ThemeSettings settings = App.getSettings();
        firstLimit = firstField.getIntValue();
        settings.setFirstLimit(firstLimit);
        
        secondLimit = secondField.getIntValue();
        settings.setSecondLimit(secondLimit);
    }
    
    /** XOR decode strings */
        private static final char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
            
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 95);
        }
    
        return chars;
    }

    /** XOR decode strings */
    private static final String xorDecode(int mask, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
           char c = chars[i];
           int index = i % 7;
           int xor;
    
           switch (index) {
               case 0:
                 xor = 27;
                 break;
               case 1:
                 xor = 11;
                 break;
               case 2:
                 xor = 57;
                 break;
               case 3:
                 xor = 28;
                 break;
               case 4:
                 xor = 67;
                 break;
               case 5:
                 xor = 122;
                 break;
               default:
                 xor = 95;
                 break;
           }
    
           c ^= mask ^ xor ;
           chars[i] = c;
        }
        return new String(chars).intern();
    }
}
