/*
 * Loads a DataFile into a UserAgentList and lets the user edit it as a PropertyTable in a
 * scrolling panel, above a read-only notes area and a two-button bar. The four constructors differ
 * only in the parent type and in whether a path or a DataFile is given; all of them end in load,
 * which builds and packs the whole window. The window's close box does nothing by default, so
 * closing goes through ExitConfirmListener, and closeDialog detaches that listener before
 * disposing. Escape behaves like the cancel button, and the package-private fields let the action
 * and listener classes in this package reach the editor, the modified flag and the source.
 */
package seq;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

public class ReportDialog extends TextEditDialog
{
    /**
     * Always the same text as the window title.
     */
    private final String title;
    
    private JScrollPane scrollPane;
    
    /**
     * Taken from source.getPath() after a successful load; exportFile uses it to prefill the
     * chooser.
     */
    private String filePath;
    
    PropertyTable editor;
    
    /**
     * Drives the first button of the bar.
     */
    LoadAction saveAction;
    
    /**
     * Drives the second button and also handles Escape.
     */
    UpdateAction cancelAction;
    
    ExitConfirmListener closeListener;
    
    /**
     * Fixed 560 by 350 minimum for the main panel.
     */
    Dimension minSize;
    
    boolean modified;
    
    DataFile source;
    
    /**
     * Building the DataFile and loading it can throw; the exception reaches the caller and no
     * dialog is shown.
     */
    public ReportDialog(Frame parent, String filePath)
            throws FileNotFoundException, IOException, DefaultMessageException
    {
        this(parent, new DataFile(filePath));
    }
    
    public ReportDialog(Frame parent, DataFile source)
            throws FileNotFoundException, IOException, DefaultMessageException
    {
        // The title label is read here, before the instance fields are set.
        super(parent, labels[0]);
        this.title = labels[0];
        this.saveAction = new LoadAction(this);
        this.cancelAction = new UpdateAction(this);
        this.closeListener = new ExitConfirmListener(this);
        this.minSize = new Dimension(560, 350);
        this.load(source);
    }
    
    public ReportDialog(Dialog parent, String filePath)
            throws FileNotFoundException, IOException, DefaultMessageException
    {
        this(parent, new DataFile(filePath));
    }
    
    public ReportDialog(Dialog parent, DataFile source)
            throws FileNotFoundException, IOException, DefaultMessageException
    {
        super(parent, labels[0]);
        this.title = labels[0];
        this.saveAction = new LoadAction(this);
        this.cancelAction = new UpdateAction(this);
        this.closeListener = new ExitConfirmListener(this);
        this.minSize = new Dimension(560, 350);
        this.load(source);
    }
    
    private void load(DataFile source)
            throws FileNotFoundException, IOException, DefaultMessageException
    {
        // Starts every load with no unsaved edits.
        this.modified = false;
        this.source = source;
        // If loading throws, the steps below never run and the dialog has no layout or listeners.
        UserAgentList info = this.source.load();
        this.filePath = source.getPath();
        this.addComponentListener(new ComponentSizeAdapter(this));
        // The table is given info.clone() instead of the list returned by source.load.
        this.buildLayout((UserAgentList) info.clone());
        // The close box then only reaches closeListener, which decides whether the window closes.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(this.closeListener);
        // Sizing has to wait until buildLayout has added every component.
        this.pack();
        HelpManager.enableHelpKey(this, labels[1]);
    }
    
    /**
     * Relies on editor, which exists once a constructor has completed.
     */
    public void setItems(UserAgent[] userAgents)
    {
        this.editor.addItems(userAgents);
    }
    
    /**
     * The close listener is removed first, so it is no longer attached when dispose releases the
     * window.
     */
    final void closeDialog()
    {
        this.removeWindowListener(this.closeListener);
        this.dispose();
    }
    
    /**
     * One outer panel fills the content pane. Inside it, gridy RELATIVE stacks the table panel,
     * the notes panel and the button bar top to bottom.
     */
    private void buildLayout(UserAgentList info)
    {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints constr = new GridBagConstraints();
        constr.fill = GridBagConstraints.BOTH;
        constr.weightx = 1.0D;
        constr.weighty = 1.0D;
        Container contentPane = this.getContentPane();
        contentPane.setLayout(new GridBagLayout());
        contentPane.add(panel, constr);
        constr.anchor = GridBagConstraints.NORTHWEST;
        constr.gridwidth = 1;
        constr.insets = new Insets(1, 1, 1, 1);
        constr.weightx = 1.0D;
        constr.gridx = 0;
        constr.gridy = GridBagConstraints.RELATIVE;
        constr.weighty = 1.0D;
        JPanel panel1 = this.createContentPanel(info);
        panel.add(panel1, constr);
        panel.setMinimumSize(this.minSize);
        // The notes panel gets no extra height; only the table panel grows when the window is
        // resized.
        constr.weighty = 0.0D;
        constr.fill = GridBagConstraints.HORIZONTAL;
        JPanel panel2 = this.createNotesPanel();
        panel.add(panel2, constr);
        ButtonBarPanel buttons = this.createButtonBar();
        buttons.addTo(panel);
    }
    
    /**
     * The scroll pane keeps its preferred height but takes its width from
     * PropertyTable.totalWidth(). It always shows a vertical scroll bar and never a horizontal
     * one, so columns wider than that width are not scrollable.
     */
    private JPanel createContentPanel(UserAgentList info)
    {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(new TitledBorder(labels[9]));
        // Assigned here, so getTextField, copySelection and setItems depend on this method having
        // run.
        this.editor = new PropertyTable(info);
        int width = PropertyTable.totalWidth();
        this.scrollPane = new JScrollPane(this.editor,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        Dimension size = this.scrollPane.getPreferredSize();
        size.width = width;
        this.scrollPane.setPreferredSize(size);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0D;
        gbc.weighty = 1.0D;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(0, 0, 0, 0);
        panel.add(this.scrollPane, gbc);
        // The add-row button keeps its own size and sits at the right edge below the table.
        gbc.fill = GridBagConstraints.NONE;
        gbc.weighty = 0.0D;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        JButton button = new JButton(labels[2]);
        button.addActionListener(new AddRowAction2(this));
        panel.add(button, gbc);
        this.validate();
        return panel;
    }
    
    /**
     * The note text is read-only, transparent and word-wrapped. It uses the font family from the
     * label table, one point smaller than the default text area font.
     */
    private JPanel createNotesPanel()
    {
        String title = labels[8];
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(title));
        JTextArea note = new JTextArea();
        Font font = note.getFont();
        note.setFont(new Font(labels[5], Font.PLAIN, font.getSize() - 1));
        note.setOpaque(false);
        note.setEditable(false);
        note.setLineWrap(true);
        note.setWrapStyleWord(true);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.weightx = 1.0D;
        gbc.weighty = 1.0D;
        gbc.gridx = 0;
        gbc.gridy = 0;
        note.setText(labels[4]);
        panel.add(note, gbc);
        return panel;
    }
    
    /**
     * saveAction is the first button with labels[7], and cancelAction is the second with
     * labels[6].
     */
    private ButtonBarPanel createButtonBar()
    {
        ButtonBarPanel buttons = new ButtonBarPanel(this.getRootPane(),
                this.saveAction, this.cancelAction, labels[7], labels[6]);
        return buttons;
    }
    
    public boolean isModified()
    {
        return this.modified;
    }
    
    /**
     * Returns the chosen path, or null if the chooser returns no file. The chooser is parented on
     * the main frame, not on this dialog. When filePath has more than one character, its name and
     * directory prefill the chooser. A chosen path is also stored in the configuration.
     */
    final String exportFile()
    {
        String selection = null;
        String filename = "";
        String path = "";
        if ((this.filePath != null) && (this.filePath.length() > 1))
        {
            String path_file = (this.filePath);
            filename = LayoutHelper.nameOf(path_file);
            path = LayoutHelper.dirOf(path_file);
        }
        String title = labels[3];
        File file = FileDialog2.chooseFile(App.getMainFrame2(), title,
                0, filename, path);
        if (file != null)
        {
            selection = file.toString();
            String dir = selection;
            AppRuntime.getConfig().rememberPath(dir);
        }
        return selection;
    }
    
    /**
     * Offers the table's name editor to the edit, undo and select menus (ids 0, 1 and 3) only
     * while the name column is selected.
     */
    @Override
    protected JTextComponent getTextField(int menuId)
    {
        boolean useEdit = (menuId == 0);
        boolean useUndo = (menuId == 1);
        boolean useSelect = (menuId == 3);
        if (this.editor.isNameColumnSelected()
                && (useEdit || useUndo || useSelect))
        {
            return this.editor.getNameEditorField();
        }
        return null;
    }
    
    /**
     * With the name column selected, the inherited copy runs first. It stops there when
     * getHideState() returns null; otherwise it goes on to copy the editing text as well. Without
     * that column selected, the editing text is copied only when it is non-empty.
     */
    @Override
    protected void copySelection()
    {
        int[] params = BaseDialog.getHideState();
        if (this.editor.isNameColumnSelected())
        {
            super.copySelection();
            if (params == null)
            {
                return;
            }
        }
        String value = this.editor.getEditingText();
        if (value.length() > 0)
        {
            this.copyToClipboard(value);
        }
    }
    
    /**
     * Escape behaves exactly like the cancel button; the action receives a null event.
     */
    @Override
    protected void onEscape()
    {
        this.cancelAction.actionPerformed(null);
    }
    
 // ===========================================================
 // String Management
 // ===========================================================
    
    private static final String[] labels;
    
    /**
     * Per-position key table, indexed by position modulo 7.
     */
    private static final int cxy[] =
    { 57, 33, 88, 87, 116, 109, 48 };
    
    // Decodes the encrypted label table.
    static
    {
        // Works like the table in ChoiceDialog: length-prefixed segments, with key 108 for the
        // first source. The second source starts with length 13 and uses key 127. The ten slots
        // start as empty strings, so a slot the loop never reaches is never null.
        String[] decoded = new String[10];
        int n = 0;
        String s = "";
        int p = s.length();
        char k = 20;
        int i = -1;
        java.util.Arrays.fill(decoded, "");
        outer: while (true)
        {
            int char_key = 108;
            i++;
            String a = p > 0 ? s.substring(i, i + k) : "";
            int x = -1;
            while (true)
            {
                a = decodeChars(char_key, toXorChars17(a));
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
                    k = 13;
                    i = -1;
                    break;
                }
                char_key = 127;
                a = p > 0 ? s.substring(++i, i + k) : "";
                x = 0;
            }
        }
    }
    
    /**
     * Only a one-character string gets an extra XOR with 0x30 before the shared key pass.
     */
    private static char[] toXorChars17(String a)
    {
        char[] chara = a.toCharArray();
        if (chara.length == 1)
        {
            chara[0] = (char) (chara[0] ^ 0x30);
        }
        return chara;
    }
    
    /**
     * XORs each character in place with the key and cxy[i % 7], then interns the resulting string.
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
