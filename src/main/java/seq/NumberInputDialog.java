package seq;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.text.JTextComponent;

/**
 * NumberInputDialog.java
 *
 * This is a dialog which prompts the user for a number.
 */

public class NumberInputDialog extends TextEditDialog
{

    /** the number text field */
    FilterTextField numberField;

    /** the OK, CANCEL button */
    private ButtonBarPanel buttons;

    /** true after escape */
    private boolean cancelled;

    /** the displayed value */
    String valueText = "";

    /**
     * Constructs a dialog for entering a number.
     */
    public NumberInputDialog()
    {
        super(App.getMainFrame2(), strings[0]);
        // layout
        layoutComponents();
        setResizable(false);
        // center it
        setLocationRelativeTo(App.getMainFrame2());
    }

    /**
     * Layout the dialog for display.
     */
    private void layoutComponents()
    {
        // name
        numberField = new FilterTextField(6);
        numberField.getDocument().addDocumentListener(
        	new TextChangeReloader(this));
        // buttons
        JRootPane root = this.getRootPane();
        ConfirmTextListener l1 = new ConfirmTextListener(this);
        ButtonActionListener l2 = new ButtonActionListener(this);
        buttons = new ButtonBarPanel(root, l1, l2, strings[3], strings[2]);
        buttons.setFirstEnabled(false);
        // layout
        Container u = this.getContentPane();
        u.setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridheight = 1;
        gc.gridwidth = 1;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.gridx = -1;
        gc.gridy = 0;
        gc.fill = gc.HORIZONTAL;
        gc.anchor = gc.WEST;
        gc.insets.top = 15;
        gc.insets.bottom = 15;
        gc.insets.right = 5;
        gc.insets.left = 15;
        u.add(new JLabel(strings[1]), gc);
        gc.insets.right = 15;
        gc.insets.left = 5;
        u.add(numberField, gc);
        buttons.addTo(u);
        // update
        updateButtons();
        pack();
        // listener
        this.addWindowListener(new WindowCloseAdapter(this));
    }

    /**
     * Returns whether the dialog was cancelled with ESCAPE.
     * @return true if the dialog was cancelled
     */
    public boolean isCancelled()
    {
        return cancelled;
    }

    /**
     * Prepares to show the dialog by selecting the number text and resetting
     * the cancel state.
     */
    public void show()
    {
        numberField.requestFocus();
        numberField.selectAll();
        cancelled = false;
        super.show();
    }

    /**
     * Cancels the dialog on ESCAPE.
     */
    @Override
    protected void onEscape()
    {
        cancelled = true;
        dispose();
    }

    /**
     * Returns the text field with focus, or null.
     * @param id the command identifier
     * @return the focused text field, or null
     */
    @Override
    protected JTextComponent getTextField(int id)
    {
        boolean cut = (id == 0);
        boolean copy = (id == 1);
        boolean paste = (id == 3);
        // the number field
        if (numberField.hasFocus() && (cut || copy || paste))
            return numberField;
        // not here
        return null;
    }

    /**
     * Updates the buttons based on field state.
     */
    final void updateButtons()
    {
        boolean ok = !numberField.getText().equals("");
        buttons.setFirstEnabled(ok);
    }

    /**
     * Returns the stored number value as an int.
     * @return the numeric value
     */
    public int getValue()
    {
        return Integer.parseInt(valueText);
    }

    // STATIC

    /** decoded dialog strings */
    private static final String [] strings;

    static
    {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u000f';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer: while (true)
        {
            int key = 61;
            pos++;
            String chunk = dataLength > 0 ? data.substring(pos, pos + chunkLength) : "";
            int stage = -1;
            while (true)
            {
                String value = decode(key, prepare(chunk));
                switch (stage)
                {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength)
                        {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength)
                        {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        // switch to the second data block
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0006';
                        pos = -1;
                        break;
                }
                key = 76;
                pos++;
                chunk = dataLength > 0 ? data.substring(pos, pos + chunkLength) : "";
                stage = 0;
            }
        }
    }

    private static char[] prepare(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 7;
        return chars;
    }

    private static String decode(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 46;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 37;
                    break;
                case 5:
                    mask = 127;
                    break;
                default:
                    mask = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
