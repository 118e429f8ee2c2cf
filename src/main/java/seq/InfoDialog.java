package seq;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * InfoDialog.java
 *
 * The InfoDialog is a modal dialog with a header, four read-only text fields
 * and a scrollable text area.
 */

public class InfoDialog extends BaseDialog
{

    /** an OK button was pressed */
    boolean accepted = false;

    /** true after the dialog is sized and ready to show */
    boolean ready = true;

    /** true when already sized */
    boolean sized = false;

    /** the button bar */
    ButtonBarPanel buttons;

    /** the header panel */
    JPanel headerPanel = new JPanel();

    /** the title label */
    JLabel titleLabel = new JLabel();

    /** the body panel */
    JPanel bodyPanel = new JPanel();

    /** the panel with the single text fields */
    JPanel detailsPanel = new JPanel();

    /** the primary label */
    JLabel primaryLabel = new JLabel();

    /** the primary field */
    JTextField primaryField = new JTextField();

    /** the secondary label */
    JLabel secondaryLabel = new JLabel();

    /** the secondary field */
    JTextField secondaryField = new JTextField();

    /** the left label */
    JLabel leftLabel = new JLabel();

    /** the left field */
    JTextField leftField = new JTextField();

    /** the right label */
    JLabel rightLabel = new JLabel();

    /** the right field */
    JTextField rightField = new JTextField();

    /** the multi text panel */
    JPanel listPanel = new JPanel();

    /** the column header line */
    JTextField statusField = new JTextField();

    /** the scroll pane for the text lines */
    JScrollPane scrollPane = new JScrollPane();

    /** the text box for the detail lines */
    JTextArea textArea = new JTextArea();

    /** the dialog title shown in the header */
    private String title = strings[27];

    /** the primary field label text */
    private String primaryLabelText = strings[11];

    /** the secondary field label text */
    private String secondaryLabelText = strings[5];

    /** the left field label text */
    private String leftLabelText = strings[33];

    /** the right field label text */
    private String rightLabelText = strings[1];

    /** the glyph on the OK button */
    private String okLabel = strings[31];

    /** the glyph on the CONFIRM button */
    private String confirmLabel = strings[15];

    /** the glyph on the CANCEL button */
    private String cancelLabel = strings[12];

    /** a further localized text */
    private String defaultText = strings[25];

    /**
     * Constructs a modal info dialog with the given parameters.
     * @param parent the parent frame
     * @param help true to include help
     * @param confirm true to include confirm
     */
	public InfoDialog(Frame parent, boolean help, boolean confirm)
	{
		super(parent, true);
		// localized texts
		if (help)
			title = Environment.getString(strings[3]);
		else
			title = Environment.getString(strings[14]);
		primaryLabelText = Environment.getString(strings[20]);
		secondaryLabelText = Environment.getString(strings[21]);
		leftLabelText = Environment.getString(strings[10]);
		rightLabelText = Environment.getString(strings[19]);
		okLabel = Environment.getString(strings[29]);
		confirmLabel = Environment.getString(strings[17]);
		defaultText = Environment.getString(strings[16]);
		// properties
		setVisible(false);
		getContentPane().setLayout(new BorderLayout(0, 0));
		// buttons
		buildButtons(help, confirm);
		// header
		headerPanel.setLayout(new GridBagLayout());
		getContentPane().add(placeOf(strings[26]), headerPanel);
		titleLabel.setText(title);
		try
		{
			titleLabel.setIcon(IconLoader.loadIcon(strings[0]));
		}
		catch (Exception x) { }
		headerPanel.add(titleLabel,
			new GridConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(16, 16, 8, 16), 0, 0));
		titleLabel.setFont(new Font(strings[8], Font.BOLD, 24));
		// body
		bodyPanel.setLayout(new BorderLayout(0, 0));
		getContentPane().add(placeOf(strings[9]), bodyPanel);
		// details
		detailsPanel.setLayout(new GridBagLayout());
		bodyPanel.add(placeOf(strings[26]), detailsPanel);
		leftLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		leftLabel.setText(leftLabelText);
		detailsPanel.add(leftLabel,
			new GridConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(6, 16, 0, 8), 8, 0));
		leftField.setRequestFocusEnabled(false);
		leftField.setText(strings[13]);
		leftField.setEditable(false);
		detailsPanel.add(leftField,
			new GridConstraints(1, 0, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 16), 12, 4));
		leftField.setFont(new Font(strings[8], Font.PLAIN, 12));
		rightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		rightLabel.setText(rightLabelText);
		detailsPanel.add(rightLabel,
			new GridConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(6, 16, 0, 8), 8, 0));
		rightField.setRequestFocusEnabled(false);
		rightField.setText(strings[24]);
		rightField.setEditable(false);
		detailsPanel.add(rightField,
			new GridConstraints(1, 1, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(6, 0, 0, 16), 12, 4));
		rightField.setFont(new Font(strings[8], Font.PLAIN, 12));
		primaryLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		primaryLabel.setText(primaryLabelText);
		detailsPanel.add(primaryLabel,
			new GridConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(6, 16, 16, 8), 8, 0));
		primaryField.setRequestFocusEnabled(false);
		primaryField.setText(strings[30]);
		primaryField.setEditable(false);
		detailsPanel.add(primaryField,
			new GridConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(6, 0, 16, 8), 12, 4));
		primaryField.setFont(new Font(strings[8], Font.PLAIN, 12));
		secondaryLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		secondaryLabel.setText(secondaryLabelText);
		detailsPanel.add(secondaryLabel,
			new GridConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(6, 16, 16, 8), 12, 0));
		secondaryField.setRequestFocusEnabled(false);
		secondaryField.setText(strings[28]);
		secondaryField.setEditable(false);
		detailsPanel.add(secondaryField,
			new GridConstraints(3, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(6, 0, 16, 16), 12, 4));
		secondaryField.setFont(new Font(strings[8], Font.PLAIN, 12));
		// list
		listPanel.setLayout(new GridBagLayout());
		bodyPanel.add(placeOf(strings[9]), listPanel);
		statusField.setRequestFocusEnabled(false);
		statusField.setText(strings[22]);
		statusField.setEditable(false);
		listPanel.add(statusField,
			new GridConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 16, 0, 16), 0, 4));
		statusField.setBackground(Color.gray);
		statusField.setForeground(Color.white);
		statusField.setFont(new Font(strings[18], Font.PLAIN, 12));
		scrollPane.setRequestFocusEnabled(false);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setOpaque(true);
        scrollPane.setDoubleBuffered(true);
		listPanel.add(scrollPane,
			new GridConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 16, 0, 16), 0, 0));
		textArea.setRows(6);
		textArea.setRequestFocusEnabled(false);
		textArea.setEditable(false);
		scrollPane.getViewport().add(textArea);
		textArea.setFont(new Font(strings[18], Font.PLAIN, 12));
		// listeners
		addWindowListener(new InfoDialogWindowAdapter(this));
		// default
		setResizable(false);
		// help
		if (help)
			HelpManager.showHelpWindow(this, strings[32]);
        // check
        if (!ListenerHub.isDisabled())
        	Environment.setFlags(new int[2]);
	}

    private void buildButtons(boolean help, boolean confirm)
    {
		// buttons
		if (Environment.isHelpEnabled() && help)
		{
			buttons = new ButtonBarPanel(getRootPane(),
				new DialogConfirmListener(this),
				new DialogRootCloseListener(this), okLabel, confirmLabel);
		}
		else
		{
			String cancelGlyph = confirm ? confirmLabel : cancelLabel;
			buttons = new ButtonBarPanel(getRootPane(),
				new DialogConfirmListener(this),
				new DialogRootCloseListener(this), okLabel, cancelGlyph);
		}
		JPanel btnsPane = new JPanel(new BorderLayout(0, 0));
		btnsPane.add(placeOf(ButtonBarPanel.getStyleName()), buttons);
		getContentPane().add(placeOf(strings[2]), btnsPane);
    }

    /**
     * Constructs a new info dialog with the given parameters.
     * @param help true to include help
     * @param confirm true to include confirm
     */
	public InfoDialog(boolean help, boolean confirm)
	{
		this(App.getMainFrame2(), help, confirm);
	}

    /**
     * Displays the info dialog, centered horizontally on the screen.
     */
	public void display()
	{
		// size it
		pack();
		Dimension dim = getSize();
        setSize(dim.width + 8, dim.height);
		// compute loc for best visibility
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screen.width - getSize().width)/2,
            (int) ((screen.height - getSize().height)/2.5));
		// show it
		ready = true;
		setVisible(true);
	}

	/**
	 * Overrides the Swing method to include our closing keyboard action.
	 * The ESCAPE key triggers the close action.
	 * @return the base root pane
	 */
	protected JRootPane createRootPane()
	{
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		escapeAction = new DialogCloseListener3(this);

		JRootPane rootPane = new JRootPane();
		rootPane.registerKeyboardAction(escapeAction, stroke,
			JComponent.WHEN_IN_FOCUSED_WINDOW);

		return rootPane;
	}

    /** stores escape listener */
	ActionListener escapeAction;

    /**
     * Grows the dialog by its insets the first time it is added.
     */
	public void addNotify()
	{
		Dimension size = getSize();
		super.addNotify();
        if (sized)
        	return;

        sized = true;
		Insets ins = getInsets();
		setSize(ins.left + ins.right + size.width,
			ins.top + ins.bottom + size.height);
	}

	/**
	 * Sets the primary text, which may be blank.
	 * @param text the primary text
	 */
	public void setPrimaryText(String text)
	{
		primaryField.setText(text);
	}

	/**
	 * Sets the secondary text, which may be blank.
	 * @param text the secondary text
	 */
	public void setSecondaryText(String text)
	{
		secondaryField.setText(text);
	}

	/**
	 * Sets the left text, which may be blank.
	 * @param text the left text
	 */
	public void setLeftText(String text)
	{
		leftField.setText(text);
	}

	/**
	 * Sets the right text, which may be blank.
	 * @param text the right text
	 */
	public void setRightText(String text)
	{
		rightField.setText(text);
	}

    /**
     * Shows a simple three-column table, one row per entry; the row count is
     * the length of the shortest array.
     * @param group the first column
     * @param release the second column
     * @param filename the third column
     */
	public void showTable(String [] group, String [] release, String []filename)
	{
        int size = group.length;
		if (size > release.length) size = release.length;
		if (size > filename.length) size = filename.length;
		int s0  = 1;
		String title0 = Environment.getString(strings[4]);
		int s1  = 3;
		String title1 = Environment.getString(strings[23]);
		int s2  = 3;
		String title2 = Environment.getString(strings[6]);
		int w0  = title0.length();
		int w1  = title1.length();
		for (int i = 0; i < size; i++)
        {
            if (w0 < group[i].length())
            	w0 = group[i].length();
            if (w1 < release[i].length())
            	w1 = release[i].length();
        }
		String white = strings[7];
		String head = white.substring(0,s0) + title0 + white.substring(0,
			w0 - title0.length()) + white.substring(0,s1) + title1 +
			white.substring(0, w1 - title1.length()) + white.substring(0,s2) +
			title2;
		statusField.setText(head);
		String body = "";
		for (int i = 0; i < size; i++)
		{
			body = body + white.substring(0,s0) + group[i] + white.substring(0,
				w0 - group[i].length()) + white.substring(0,s1) + release[i] +
				white.substring(0, w1 - release[i].length()) +
				white.substring(0,s2) + filename[i];
			if (i < size - 1)
                body += "\n";
		}
		textArea.setText(body);
	}

	// an empty place name goes where BorderLayout puts a component without one
	private static String placeOf(String name)
	{
		return name.length() > 0 ? name : null;
	}

    /**
     * Returns whether an OK button was pressed to close the dialog.
     * @return true if a button was pressed
     */
	public boolean isAccepted()
	{
		return accepted;
	}

	void handleWindowOpened(WindowEvent e){}

	void handleWindowClosed(WindowEvent e){}

    // STATIC

    /** decoded dialog strings */
    private static final String[] strings;

    static
    {
        String[] decoded = new String[34];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\b';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer: while (true)
        {
            int key = 91;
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
                        chunkLength = '\f';
                        pos = -1;
                        break;
                }
                key = 18;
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
            chars[0] ^= 0x31;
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
                    mask = 31;
                    break;
                case 1:
                    mask = 115;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 77;
                    break;
                case 4:
                    mask = 58;
                    break;
                case 5:
                    mask = 9;
                    break;
                default:
                    mask = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
