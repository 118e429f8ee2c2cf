package seq;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * A dialog which prompts the user for an integer value.
 */
public class NumberEntryDialog extends BaseDialog  {
    JTextField input;
    private ButtonBarPanel buttons;
    int value;
    private final int columns = 16;
    int initialValue;
    
    boolean invalid = false;
    
    private final String okLabel;
    private final String cancelLabel;
    private final String labelText;

    protected Border etchedBorder = BorderFactory.createEtchedBorder();

    public NumberEntryDialog(Frame parent, int initialValue) {
        super(parent, strings[3], true);
        cancelLabel = strings[1];
        okLabel = strings[0];
        labelText = strings[4];
        
        this.initialValue = initialValue;
        buildLayout();
    }

    private void buildLayout() {
        Container pane = getContentPane();
        
        addWindowListener(new DialogCloseListener(this));
    
        pane.setLayout(new GridBagLayout());
        
        JLabel label = ComponentFactory.createLabel(strings[4], 'B');
        LayoutHelper.addComponent(pane, label,
            0, 0, 1, 1,
            0, GridBagConstraints.NORTHWEST);

        EscapeCloseAction close = new EscapeCloseAction(this, getRootPane());
        SubmitAction ok = new SubmitAction(this);
        
        input = new JTextField(columns);
        input.setToolTipText(strings[2]);
        label.setLabelFor(input);
        input.getDocument().addDocumentListener(new DocChangeListenerB(this));
        input.addActionListener(ok);
        LayoutHelper.addComponent(pane, input,
            1, 0, 1, 1,
            0, GridBagConstraints.NORTHWEST);
        
        buttons = new ButtonBarPanel(getRootPane(), ok, close, okLabel, cancelLabel);
        buttons.setFirstEnabled(false);
        buttons.addTo(getContentPane());
        
        pack();
        setResizable(false);
        LayoutHelper.center(this);
        HelpManager.showHelpWindow(this, strings[5]);
    }

    public boolean isInputValid() {
        return !invalid;
    }

    public int getValue() {
        return isInputValid() ? value : 1;
    }

    final int parseOrDefault(String numberText, int defaultValue) {
        int value = defaultValue;
        
        try {
            value = Integer.parseInt(numberText);
        } catch(NumberFormatException e) {
        }
        
        return value;
    }
    
    final void updateOkButton() {
        String text = input.getText();
        boolean enable = !text.equals("");
        buttons.setFirstEnabled(enable);
    }
    
    private static final String[] strings;

    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char partLength = '\u0005';
        int offset = -1;
        java.util.Arrays.fill(decoded, "");
        outer: while (true) {
            int mask = 117;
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
                        partLength = '\r';
                        offset = -1;
                        break;
                }
                mask = 76;
                offset++;
                part = packedLength > 0 ? packed.substring(offset, offset + partLength) : "";
                stage = 0;
            }
        }
    }

    /** XOR decode strings */
        private static final char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 18);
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
                 xor = 15;
                 break;
               case 2:
                 xor = 51;
                 break;
               case 3:
                 xor = 52;
                 break;
               case 4:
                 xor = 115;
                 break;
               case 5:
                 xor = 34;
                 break;
               default:
                 xor = 18;
                 break;
           }
    
           c ^= mask ^ xor ;
           chars[i] = c;
        }
        return new String(chars).intern();
    }
}
