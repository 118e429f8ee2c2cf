/*
 * Shows a small dialog where the user picks one of four ChoiceItem entries from a combo box and
 * types a name, with the apply button enabled only while the name field holds text. The static
 * initialText and selectedOption are shared by every instance: each new dialog fills its combo box
 * and text field from them, and getSelectedIndex reads selectedOption rather than the combo box.
 * Listener objects are built with a reference to the dialog, which is how they can reach the
 * package-private fields and updateButtons. The label table is filled by the static initializer
 * before any constructor runs, because the constructors read labels for the title and item names.
 */
package seq;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class ChoiceDialog extends TextEditDialog
{
    /**
     * Built with value 0, so isFirstChoice is true when this item is the stored selection.
     */
    public final ChoiceItem optionOne;
    
    private final ChoiceItem optionTwo;
    
    private final ChoiceItem optionThree;
    
    private final ChoiceItem optionFour;
    
    /**
     * Package-private so listener classes in this package can read the combo box.
     */
    JComboBox choices;
    
    JTextField nameField;
    
    private ButtonBarPanel buttons;
    
    static String initialText;
    
    static ChoiceItem selectedOption;
    
    /**
     * Set only by onEscape and cleared on every show, so it describes the most recent showing.
     */
    private boolean cancelled;
    
    /**
     * Combo box order, which differs from the value order of the items.
     */
    private final ChoiceItem[] options;
    
    public ChoiceDialog(AbstractDetailPanel panel)
    {
        this(panel.getParentFrame(), panel);
    }
    
    public ChoiceDialog(Frame frame)
    {
        this(frame, frame);
    }
    
    /**
     * Positions the dialog relative to near, which is the parent frame itself when the Frame
     * constructor is used.
     */
    private ChoiceDialog(Frame frame, Component near)
    {
        super(frame, labels[3]);
        this.optionOne = new ChoiceItem(this, 0, labels[5]);
        this.optionTwo = new ChoiceItem(this, 1, labels[7]);
        this.optionThree = new ChoiceItem(this, 2, labels[4]);
        this.optionFour = new ChoiceItem(this, 3, labels[2]);
        // The list shows the items with values 1, 2, 3, then 0.
        this.options = new ChoiceItem[]
        { this.optionTwo, this.optionThree, this.optionFour, this.optionOne };
        // Must run after options is assigned, because the combo box is built from that array.
        this.buildLayout();
        setResizable(false);
        setLocationRelativeTo(near);
    }
    
    private void buildLayout()
    {
        this.choices = new JComboBox(this.options);
        // Restores the selection kept from an earlier dialog, if there is one.
        if (selectedOption != null)
        {
            this.choices.setSelectedItem(selectedOption);
        }
        this.choices.addItemListener(new ItemFocusListener(this));
        this.nameField = new JTextField(initialText);
        this.nameField.getDocument().addDocumentListener(
                new DocChangeListener(this));
        JRootPane rootPane = this.getRootPane();
        ApplyListener apply = new ApplyListener(this);
        ButtonListenerB cancel = new ButtonListenerB(this);
        this.buttons = new ButtonBarPanel(rootPane, apply, cancel, labels[0],
                labels[1]);
        // Disabled at first; updateButtons below sets the real state from the initial text.
        this.buttons.setFirstEnabled(false);
        Container contentPane = this.getContentPane();
        contentPane.setLayout(new GridBagLayout());
        GridBagConstraints constr = new GridBagConstraints();
        constr.gridheight = 1;
        constr.gridwidth = 1;
        constr.weightx = 1.0D;
        constr.weighty = 1.0D;
        constr.gridx = 0;
        constr.gridy = 0;
        constr.fill = GridBagConstraints.HORIZONTAL;
        constr.anchor = GridBagConstraints.WEST;
        constr.insets.top = 15;
        constr.insets.bottom = 5;
        constr.insets.right = 5;
        constr.insets.left = 15;
        // Row 0 holds the prompt label in column 0 and the combo box in column 1.
        contentPane.add(new JLabel(labels[6]), constr);
        constr.gridx = 1;
        constr.fill = GridBagConstraints.NONE;
        constr.insets.right = 15;
        constr.insets.left = 5;
        contentPane.add(this.choices, constr);
        constr.gridx = 0;
        constr.gridy = 1;
        // Row 1 holds the name field, spanning both columns.
        constr.gridwidth = 2;
        constr.fill = GridBagConstraints.HORIZONTAL;
        constr.insets.right = 15;
        constr.insets.left = 15;
        constr.insets.top = 5;
        constr.insets.bottom = 5;
        contentPane.add(this.nameField, constr);
        this.buttons.addTo(contentPane);
        this.updateButtons();
        this.pack();
        this.addWindowListener(new CloseHandlerListener(this));
    }
    
    public String getInitialText()
    {
        return initialText;
    }
    
    /**
     * Reads the shared static selection, not this dialog's combo box, and throws
     * NullPointerException if selectedOption has never been set.
     */
    public int getSelectedIndex()
    {
        return selectedOption.getValue();
    }
    
    public boolean isCancelled()
    {
        return this.cancelled;
    }
    
    /**
     * A cancelled dialog answers false here even if the stored selection has value 0.
     */
    public boolean isFirstChoice()
    {
        return !this.cancelled && getSelectedIndex() == 0;
    }
    
    public boolean isSecondChoice()
    {
        return !this.cancelled && getSelectedIndex() == 1;
    }
    
    /**
     * The field text is selected before the window appears, so typing replaces the prefilled name,
     * and the cancelled flag is reset for this showing.
     */
    @Override
    public void show()
    {
        this.nameField.requestFocus();
        this.nameField.selectAll();
        this.cancelled = false;
        super.show();
    }
    
    @Override
    protected void onEscape()
    {
        this.cancelled = true;
        this.dispose();
    }
    
    /**
     * Hands the name field to the edit, undo and select menus (ids 0, 1 and 3) only while it has
     * focus; any other id or focus state yields null.
     */
    @Override
    protected JTextComponent getTextField(int menuId)
    {
        boolean useEdit = (menuId == 0);
        boolean useUndo = (menuId == 1);
        boolean useSelect = (menuId == 3);
        if (this.nameField.hasFocus() && (useEdit || useUndo || useSelect))
        {
            return this.nameField;
        }
        return null;
    }
    
    /**
     * Any non-empty text enables apply, including text made only of spaces; clearing the field
     * disables it again.
     */
    final void updateButtons()
    {
        boolean enable = !this.nameField.getText().equals("");
        this.buttons.setFirstEnabled(enable);
    }
    
 // ===========================================================
 // String Management
 // ===========================================================
    
    private static final String[] labels;
    
    /**
     * Per-position key table, indexed by position modulo 7.
     */
    private static final int cxy[] =
    { 9, 33, 15, 93, 70, 4, 48 };
    
    // Decodes the encrypted label table.
    static
    {
        // Each slot starts as an empty string, so a slot the loop never reaches is never null. The
        // loop reads length-prefixed segments: a segment of k characters, then one character
        // giving the next length. The first source is read with key 89. When it runs out, the
        // default branch switches to a second source starting with length 11, and every later
        // segment is read with key 85. labels is assigned only when that second source is
        // exhausted.
        String[] decoded = new String[8];
        int n = 0;
        String s = "";
        int p = s.length();
        char k = 4;
        int i = -1;
        java.util.Arrays.fill(decoded, "");
        outer: while (true)
        {
            int char_key = 89;
            i++;
            String a = p > 0 ? s.substring(i, i + k) : "";
            int x = -1;
            while (true)
            {
                a = decodeChars(char_key, toXorChars16(a));
                switch (x)
                {
                case 0:
                    decoded[n++] = a;
                    if ((i += k) < p)
                    {
                        k = s.charAt(i);
                        break;
                    }
                    labels = decoded;
                    break outer;
                default:
                    decoded[n++] = a;
                    if ((i += k) < p)
                    {
                        k = s.charAt(i);
                        continue outer;
                    }
                    s = "";
                    p = s.length();
                    k = 11;
                    i = -1;
                    break;
                }
                char_key = 85;
                a = p > 0 ? s.substring(++i, i + k) : "";
                x = 0;
            }
        }
    }
    
    /**
     * Only a one-character string gets an extra XOR with 0x30; longer strings pass through
     * unchanged.
     */
    private static char[] toXorChars16(String a)
    {
        char[] chara = a.toCharArray();
        if (chara.length == 1)
        {
            chara[0] = (char) (chara[0] ^ 0x30);
        }
        return chara;
    }
    
    /**
     * XORs each character in place with the key and cxy[i % 7], so position 8 reuses cxy[1]. The
     * result is interned.
     */
    private static String decodeChars(int char_key, char[] chara)
    {
        int len = chara.length;
        char[] buffer = chara;
        int k = char_key;
        int i = 0;
        while (len > i)
        {
            char[] target = buffer;
            int currentKey = k;
            int index = i;
            target[index] = (char) (target[index] ^ currentKey ^ cxy[i % 7]);
            i++;
        }
        return new String(buffer).intern();
    }
}
