/*
 * A dialog that asks for two pieces of text: an entry in the first field, and a name in the second
 * field. At class load, a static block builds a string table that supplies the resource keys, font
 * names, layout names, initial field texts and error messages. The constructor lays out a title
 * with an icon, a two-row form and a button bar, and wires focus and key handlers to both fields.
 * Each call to display() re-centres the dialog, re-arms the one-time initial focus and shows the
 * dialog. The root pane binds Escape. pasteFromClipboard fills the first field only when the
 * clipboard text passes a length check.
 */
package seq;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class NameDialog extends BaseDialog {
    /**
     * Only display() and the field initializer write this flag, and both set it to true; isReady()
     * reports it.
     */
    boolean ready = true;
    /**
     * display() re-arms this flag. Whichever of onWindowActivated or onWindowOpened runs first
     * clears it, so focus is forced onto the first field once per showing and later re-activations
     * leave focus where the user put it.
     */
    boolean firstFocusPending = true;
    /**
     * Guards addNotify, so the frame insets are added to the size at most once, even if the native
     * peer is created again.
     */
    boolean sized = false;
    JPanel titlePanel = new JPanel();
    JLabel titleLabel = new JLabel();
    JPanel formPanel = new JPanel();
    JLabel firstLabel = new JLabel();
    JTextField firstField = new JTextField();
    JLabel nameLabel = new JLabel();
    JTextField nameField = new JTextField();
    JPanel buttonPanel;
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();

    private String titleText;
    private String firstLabelText;
    private String nameLabelText;
    private String okText;
    private String cancelText;
    String helpText;
    ActionListener escapeListener;

    /**
     * The static block below assigns this table exactly once, and the rest of the class reads
     * entries from it by fixed index, 0 through 16.
     */
    private static final String[] strings;

    // Decodes the string table
    static {
        // The 17 slots are pre-filled with empty strings, so no index is ever null. The block
        // reads from a source string in two passes. Each chunk's length is taken from the
        // character just before the chunk. For example, with chunkLength 5 and pos -1, pos becomes
        // 0 and reads chars 0 to 4; pos then moves to 5, and the char there sets the next length
        // before pos++ skips it. The first pass uses key 127. When its data runs out, the block
        // switches to a second source with key 122 and stores the finished array when that source
        // also runs out.
        String[] decoded = new String[17];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\'';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer: while (true) {
            int key = 127;
            pos++;
            String chunk = length > 0 ? data.substring(pos, pos + chunkLength) : "";
            int pass = -1;
            while (true) {
                String value = decode(key, toKeyChars(chunk));
                // The value of pass decides what happens when the data runs out. At -1 (the first
                // pass), the block swaps in the second source and drops into pass 0. At 0 (the
                // second pass), it publishes the array and leaves both loops.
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
                        chunkLength = 'x';
                        pos = -1;
                        break;
                }
                key = 122;
                pos++;
                chunk = length > 0 ? data.substring(pos, pos + chunkLength) : "";
                pass = 0;
            }
        }
    }

    /**
     * The visible texts are looked up through Environment.getString using keys from the table. The
     * three panels are then added under layout names taken from the table. An empty name is passed
     * as null, which BorderLayout places in the centre.
     */
    public NameDialog(Frame frame) {
        super(frame, true);

        // These label texts must be set before buildButtonPanel runs later in this constructor,
        // because that method passes okText, cancelText and helpText to the button bar.
        titleText = Environment.getString(strings[13]);
        firstLabelText = Environment.getString(strings[5]);
        nameLabelText = Environment.getString(strings[8]);
        okText = Environment.getString(strings[11]);
        cancelText = Environment.getString(strings[3]);
        helpText = Environment.getString(strings[16]);

        // Hide the dialog while we work on it
        setVisible(false);

        // use BorderLayout as the layout manager
        getContentPane().setLayout(new BorderLayout(0, 0));

        // Initialize the size
        setSize(468, 188);

        // use GridBagLayout for the title panel layout
        titlePanel.setLayout(new GridBagLayout());
        // add the title panel
        getContentPane().add(strings[9].isEmpty() ? null : strings[9], titlePanel);

        // set the title's text and icon
        titleLabel.setText(titleText);
        // If the icon fails to load, the exception is swallowed and the title shows its text
        // alone.
        try {
            titleLabel.setIcon(IconLoader.loadIcon(strings[14]));
        } catch (Exception ex) {
        } // no icon

        // add to title control to panel
        titlePanel.add(titleLabel, new GridConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(16, 16, 8, 16), 0, 0));

        // set the title font and size
        titleLabel.setFont(new Font(strings[12], Font.BOLD, 24));

        // use GridBagLayout for the form layout
        formPanel.setLayout(new GridBagLayout());
        // add the form panel
        getContentPane().add(strings[2].isEmpty() ? null : strings[2], formPanel);

        // assign the first label and field's text
        firstLabel.setText(firstLabelText);
        // Labels sit in the first column with no horizontal weight, and the fields sit in the
        // second column with weight 1.0 and horizontal fill, so any extra width goes to the
        // fields. The second row adds a 4-pixel top inset to space the rows apart.
        formPanel.add(firstLabel, new GridConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 16, 0, 8), 4, 2));
        firstField.setText(strings[0]);
        formPanel.add(firstField, new GridConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 16), 12, 4));
        firstField.setFont(new Font(strings[4], Font.PLAIN, 12));

        // assign the name label and field's text
        nameLabel.setText(nameLabelText);
        formPanel.add(nameLabel, new GridConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 16, 0, 8), 4, 2));
        nameField.setText(strings[6]);
        formPanel.add(nameField, new GridConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 16), 12, 4));
        nameField.setFont(new Font(strings[4], Font.PLAIN, 12));

        // create the button panel
        buttonPanel = buildButtonPanel();

        // add the button panel
        getContentPane().add(strings[1].isEmpty() ? null : strings[1], buttonPanel);

        // make sure the component handles window events
        addWindowListener(new NameDialogWindowAdapter(this));
        // The same handler instance serves both fields, and so does the KeyDispatcher below.
        FieldFocusHandler ffh = new FieldFocusHandler(this);
        firstField.addFocusListener(ffh);
        nameField.addFocusListener(ffh);
        KeyDispatcher kd = new KeyDispatcher(this);
        firstField.addKeyListener(kd);
        nameField.addKeyListener(kd);
    } // constructor

    /**
     * getRootPane() here returns the pane built by createRootPane, so the button bar shares the
     * window that already carries the Escape binding.
     */
    private JPanel buildButtonPanel() {
        ButtonBarPanel buttons = new ButtonBarPanel(getRootPane(), new OkAction(this), new CancelAction(this), new HelpAction(this), okText, cancelText, helpText);
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(ButtonBarPanel.getStyleName().isEmpty() ? null : ButtonBarPanel.getStyleName(), buttons);
        return panel;
    }// buildButtonPanel

    /**
     * On Java 1.3 and later the dialog gets no owner; on earlier versions it is owned by the
     * application's main frame.
     */
    public NameDialog() {
        // Call the other constructor so the component initializes properly
        this(Platform.isJava1_3Plus() ? null : AppRuntime.getMainFrame());
    }

    /**
     * pack() sizes the dialog while the first field holds the table's initial text, and the user's
     * current text is restored afterwards. The dialog is centred horizontally and placed above
     * centre vertically. For example, a 1080-pixel-high screen and a 188-pixel dialog give (1080 -
     * 188) / 2.5 = 356.8, truncated to 356, compared with 446 for true centring. The WindowRaiser
     * is created before showing and stopped only after setVisible returns.
     */
    public void display() {
        String oldFirstText = getEnteredText();
        setEnteredText(strings[0]);
        pack();
        setEnteredText(oldFirstText);

        Dimension sc = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((sc.width - getSize().width) / 2, (int) ((sc.height - getSize().height) / 2.5));

        // Set state for dialog display
        ready = true;
        firstFocusPending = true;

        // Now display it
        WindowRaiser guard = new WindowRaiser(this);

        setVisible(true);

        guard.stop();
    } // display

    @Override
    protected JRootPane createRootPane() {
        // Swing's dialog constructor calls this method before this class's field initializers run.
        // escapeListener has no initializer, so the value assigned here survives. Escape fires the
        // listener whenever the window has focus.
        escapeListener = new EscapeAction(this);
        JRootPane rootPane = new JRootPane();
        rootPane.registerKeyboardAction(escapeListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        return rootPane;
    }// createRootPane

    // Once the peer exists, grow the dialog by its insets so the content keeps its size
    @Override
    public void addNotify() {
        // The size is captured before the peer exists, because getInsets() only returns real
        // border sizes afterwards. For example, 468 x 188 with insets of 30 at the top and 8 on
        // each other side becomes 484 x 226.
        Dimension d = getSize();

        super.addNotify();
        if (sized) return; // only do this once

        sized = true;

        Insets insets = getInsets();
        setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);
    } // addNotify

    public String getEnteredText() {
        return firstField.getText();
    }

    public void setEnteredText(String text) {
        firstField.setText(text);
    }

    /**
     * Overrides Component.getName, so this and setName read and write the name field's text
     * instead of the component's own name.
     */
    @Override
    public String getName() {
        return nameField.getText();
    }

    @Override
    public void setName(String text) {
        nameField.setText(text);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The same guard is used in onWindowOpened, so focus goes to the first field once, whichever
     * window event arrives first.
     */
    void onWindowActivated(WindowEvent evt) { // give the focus to the initial entry field
        if (firstFocusPending) {
            firstField.requestFocus();
            firstFocusPending = false;
        }
    } // onWindowActivated

    void onWindowOpened(WindowEvent evt) { // give the focus to the initial entry field
        if (firstFocusPending) {
            firstField.requestFocus();
            firstFocusPending = false;
        }
    } // onWindowOpened

    /**
     * select(0, 0) leaves no text selected. The select methods below select the whole text
     * instead.
     */
    void clearFirstSelection(FocusEvent evt) {
        firstField.select(0, 0);
    }

    void clearNameSelection(FocusEvent evt) {
        nameField.select(0, 0);
    }

    void selectFirstText(FocusEvent evt) {
        firstField.selectAll();
    }

    void selectNameText(FocusEvent evt) {
        nameField.selectAll();
    }

    /**
     * Enter moves focus from the first field to the name field, and onNameFieldEnter moves it on
     * to the OK button. Any other key is ignored here.
     */
    void onFirstFieldEnter(KeyEvent evt) {
        // Move to the name field if enter is pressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            nameField.requestFocus();
        } // if
    } // onFirstFieldEnter

    void onNameFieldEnter(KeyEvent evt) {
        // Move to OK button if enter is pressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            okButton.requestFocus();
        } // if
    } // onNameFieldEnter

    /**
     * validateName shows a message and throws if the text is rejected. The catch drops that
     * exception, so the first field and the focus stay unchanged. The field receives the clipboard
     * text as read, not the trimmed value that validateName returns.
     */
    protected void pasteFromClipboard() {
        try {
            String validated = ClipboardSnippet.readClipboard();
            validateName(validated);
            firstField.setText(validated);
            nameField.grabFocus();
        } catch (RuntimeException rex) {
        }
    }

    // Accepts only text that is exactly 39 characters long after trimming
    private String validateName(String str) throws RuntimeException {
        // The length test runs on the trimmed text. For example, 39 characters followed by two
        // spaces pass, while 38 characters fail with the message at strings[15] and 40 characters
        // fail with the one at strings[7]. Either failure opens an OptionDialog titled strings[10]
        // before the same exception is rethrown to the caller.
        String name = str.trim();
        try {
            if ((name == null) || (name.length() < 39))
                throw new RuntimeException(strings[15]);
            if (name.length() > 39)
                throw new RuntimeException(strings[7]);
        } catch (RuntimeException ex) {
            new OptionDialog(this, strings[10], ex.getMessage(), 0, false);
            throw ex;
        }
        return name;
    }

    /**
     * A chunk of exactly one character gets an extra XOR with 0x68 before decode applies the usual
     * masks.
     */
    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    /**
     * Each character is XORed with key ^ mask, and the mask cycles through seven values by index.
     * For example, index 8 gives 8 % 7 = 1, mask 80, and with key 127 an XOR of 47. The result is
     * interned.
     */
    private static String decode(int key, char[] chars) {
        for (int idx = 0; idx < chars.length; idx++) {
            int mask;
            switch (idx % 7) {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 82;
                    break;
                case 4:
                    mask = 126;
                    break;
                case 5:
                    mask = 87;
                    break;
                default:
                    mask = 104;
                    break;
            }
            chars[idx] = (char) (chars[idx] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
} // class
