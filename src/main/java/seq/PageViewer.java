package seq;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

public class PageViewer extends JPanel {
    private static final String strings[];
    private Vector pages;
    private JEditorPane editorPane = new JEditorPane();
    private static int currentIndex;
    private JButton nextButton;
    private JLabel pageLabel;
    private JCheckBox checkBox;
    private static Hashtable accelerators;
    private static ImageIcon icon;

    private static int flags[];

    static {
        setFlags((int[])null);
        // decode the string table: two packed parts, each a series of length-prefixed chunks
        String[] decoded = new String[33];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\b';
        int pos = -1;
        int seed = 30;
        boolean secondPart = false;
        java.util.Arrays.fill(decoded, "");
        while (packedLength > 0) {
            pos++;
            decoded[count++] = decode(seed, toMaskedChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0004';
            pos = -1;
            seed = 20;
            secondPart = true;
        }
        strings = decoded;
        icon = IconLoader.loadIcon(strings[8]);
        currentIndex = -1;
    }

    public PageViewer(ActionListener actionListener, String checkBoxText) {
        try {
            if (accelerators==null) {
                loadAccelerators();
            }
            pages = findPages();
            currentIndex = AppRuntime.getConfig().getLastPageIndex() + 1;
            buildLayout(actionListener, checkBoxText);
            showPage(currentIndex);
        } catch( Exception ex ) {
            App.getMessenger().showMessage(strings[16], 3);
            AppRuntime.printError(ex, strings[28], null);
            actionListener.actionPerformed(null);
        }
    }

    private void loadAccelerators() {
        accelerators = new Hashtable(100, 75.0f);
        SeqMenuBar menuBar = App.getMenuBar();
        int localFlags[] = getFlags();
        if (menuBar!=null)
            for (int i=0, n=menuBar.getMenuCount(); i<n; ++i) {
                collectAccelerators(menuBar.getMenu(i));
                if (localFlags!=null) {
                    return;
                }
            }
    }

    private void collectAccelerators(JMenu menu) {
        int localFlags[] = getFlags();
        for (                   int i=0,
                                itemCount=menu.getItemCount();
                                i<itemCount; i++ ) {
            JMenuItem menuItem = menu.getItem(i);
            if (menuItem!=null) {
                if (menuItem instanceof JMenu) {
                    collectAccelerators((JMenu)menuItem);
                }
                if (!(menuItem instanceof JMenu) || localFlags!=null) {
                    Action a = menuItem.getAction();
                    if (a!=null && a instanceof LicensedAction) {
                        String actionKey = ((LicensedAction)a).getActionKey();
                        Object v = a.getValue(strings[1]);
                        if (actionKey!=null && v!=null) {
                            accelerators.put(actionKey, v);
                        }
                    }
                }
            }
            if (localFlags!=null) {
                break;
            }
        }
    }

    private Vector findPages() throws IOException, URISyntaxException {
        Vector v = new Vector();
        int localFlags[] = getFlags();
        JarFile jarfile = openJar();
        Enumeration e = jarfile.entries();
        while (e.hasMoreElements()) {
            String entryName= ((JarEntry)e.nextElement()).getName();
            boolean isPage = entryName.endsWith(strings[5]) ||
                entryName.endsWith(strings[6]);
            if (isPage) {
                v.add(entryName);
            }
            if ((!isPage || localFlags!=null)
                    && entryName.endsWith(strings[20])) {
                ClassLoader.getSystemResource(entryName);
            }
            if (localFlags!=null) {
                break;
            }
        }
        return v;
    }

    private JarFile openJar() throws IOException {
        int localFlags[] = getFlags();
        URL url = ClassLoader.getSystemResource(strings[27]);
        if (url==null) {
            throw new IOException(strings[26]);
        }
        String jarFile = url.getFile();
        jarFile = jarFile.substring(
           0, jarFile.indexOf(strings[9])+4);

        String prefix=strings[13];
        int i = jarFile.indexOf(prefix);
        if (i>=0) {
            jarFile = jarFile.substring(i+prefix.length());
        }

        i=jarFile.indexOf(strings[23]);
        while (i>0) {
            jarFile = jarFile.substring(0, i) +
                       " " + jarFile.substring(i+3);
            i=jarFile.indexOf(strings[23]);
            if (localFlags!=null) {
                break;
            }
        }

        JarFile jar;
        try {
            jar = new JarFile(jarFile);
        } catch (IOException ex) {
            AppRuntime.printLine(jarFile);
            jar = new JarFile(jarFile);
        }
        return jar;
    }

    public void showPage(int index) {
        if (pages.size()<1) {
            return;
        }

        if (index>=pages.size() || index<0) {
            index = 0;
        }
        try {
            currentIndex = index;
            AppRuntime.getConfig().setLastPageIndex(currentIndex);
            HTMLDocument document = createDocument(index);
            editorPane.setDocument(document);
            pageLabel.setText(strings[3] 
                + (currentIndex+1) 
                + strings[31]  
                + pages.size());
        } catch( Exception ex ) {
            try {
                AppRuntime.printError(
                    ex, strings[18] + index, null);
                HTMLDocument document = new HTMLDocument();
                document.insertString(
                    0,
                    strings[15] + index + strings[24],
                    null);
                editorPane.setDocument(document);
            } catch( Exception ex2 ) {
                AppRuntime.printError(ex2, strings[28], null);
            }
        }
    }

    private HTMLDocument createDocument(int index)
            throws IOException, BadLocationException {
        URL url = getPageUrl(index);
        HTMLDocument document = new HTMLDocument();
        document.setBase(url);
        editorPane.setContentType(strings[2]);
        HTMLEditorKit kit = (HTMLEditorKit)editorPane.getEditorKit();

        String text = readPage(index);
        StringReader in = new StringReader(text);
        kit.read(in, document, 0);

        return document;
    }

    private String readPage(int index)
            throws BadLocationException, IOException {
        return expandAccelerators(
            readResource((String)pages.elementAt(index)));
    }

    public String readResource(String resourceName) throws IOException {
        int localFlags[] = getFlags();
        String text = "";
        InputStream in = ClassLoader.getSystemResourceAsStream(resourceName);
        BufferedReader br = new BufferedReader( new InputStreamReader(in) );
        String s = br.readLine();
        while (s!=null) {
            text += s;
            s = br.readLine();
            if (localFlags!=null) {
                text = s;
                break;
            }
        }
        if (!ListenerHub.isDisabled()) {
            setFlags(new int[5]);
        }
        return text;
    }

    public URL getPageUrl(int index) throws RuntimeException, IOException {
        String pageName = (String)pages.elementAt(index);
        URL url = ClassLoader.getSystemResource(pageName);
        if (url==null) {
            throw new RuntimeException(
                strings[25] + index + "");
        }
        return url;
    }

    private String expandAccelerators(String text)
                                throws BadLocationException {
        int localFlags[] = getFlags();
        int j = 0;
        for (int i=text.indexOf(
                    strings[11]);
                 i>=0; i = text.indexOf(strings[11],j)) {
            String delimiter=strings[7];
            j=text.indexOf(delimiter, i);
            String accelerator = text.substring(
                i+strings[11].length()+1, j);
            Object O = accelerators.get(accelerator);
            text = replaceAccelerator(strings[21] +
                            accelerator, O, text);
            if (localFlags!=null) {
                break;
            }
        }
        return text;
    }

    private String replaceAccelerator(String key, Object O, String text) {
        int localFlags[] = getFlags();
        if (O!=null) {
            try {
                KeyStroke keyStroke = (KeyStroke)O;
                String keyText = KeyEvent.getKeyModifiersText(
                    keyStroke.getModifiers());
                keyText = keyText.replaceAll(strings[22],
                    "");
                keyText+=KeyEvent.getKeyText(keyStroke.getKeyCode());
                text = text.replaceFirst(key, keyText);
                return text;
            } catch (Exception ex) {
                AppRuntime.printError(ex, strings[32], null);
                text = text.replaceFirst(key, "");
                if (localFlags==null) {
                    return text;
                }
            }
        }
        text = text.replaceFirst(key, "");
        return text;
    }

    public void nextPage() {
        currentIndex++;
        if (currentIndex>=pages.size()) {
            currentIndex = 0;
        }
        showPage(currentIndex);
    }

    public void previousPage() {
        currentIndex--;
        if (currentIndex<0) {
            currentIndex = pages.size()-1;
        }
        showPage(currentIndex);
    }

    private void buildLayout(ActionListener actionListener, String checkBoxText) {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx=0;
        c.gridy=-1;
        c.weightx= 1.0;
        c.weighty= 0.0;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets.left = 10;
        c.insets.right = 10;
        c.insets.top = 15;
        c.insets.bottom = 5;

        String headerText = strings[19];
        JLabel label = new JLabel(headerText);
        Font farr = label.getFont();
        label.setFont( farr.deriveFont(farr.getSize()*1.3f) );
        label.setIcon(icon);
        add(label, c);

        c.weighty=1;
        c.insets.top = 0;
        c.insets.bottom = 0;
        c.fill = GridBagConstraints.BOTH;
        JScrollPane scrollPane = new JScrollPane(editorPane);
        editorPane.setEditable(false);
        editorPane.setFocusable(false);
        add(scrollPane, c);

        JPanel statusPanel = createStatusPanel(checkBoxText);
        c.weighty=0;
        c.insets.top = 2;
        c.insets.bottom = 5;
        add(statusPanel, c);

        JPanel buttonPanel = createButtonPanel(actionListener);
        c.fill = GridBagConstraints.NONE;
        c.anchor = ButtonBarPanel.getAnchor();
        add(buttonPanel, c);
    }

    private JPanel createStatusPanel(String checkBoxText) {
        JPanel panel = new JPanel( new GridBagLayout() );

        GridBagConstraints c = new GridBagConstraints();
        c.gridx=-1;
        c.gridy=0;
        c.weightx=1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        checkBox = ComponentFactory.createCheckBox(
            checkBoxText, false, ' ');
        panel.add(checkBox, c);

        c.anchor = GridBagConstraints.EAST;
        c.weightx = 0.0;
        c.insets.right = 4;
        pageLabel = new JLabel();
        panel.add(pageLabel, c);

        return panel;
    }

    private JPanel createButtonPanel(ActionListener actionListener) {
        JPanel buttonPanel = new JPanel( new GridBagLayout() );

        String backLabel = strings[17];
        JButton backButton = ComponentFactory.createButton(
            backLabel, ' ', strings[12]);
        PreviousPageAction backAction = new PreviousPageAction(this, null);
        backButton.addActionListener(backAction);

        String forwardLabel = strings[0];
        nextButton = ComponentFactory.createButton(
            forwardLabel, ' ', strings[29]);
        NextPageAction forwardAction = new NextPageAction(this, null);
        nextButton.addActionListener(forwardAction);

        GridBagConstraints c = new GridBagConstraints();
        c.gridx=-1;
        c.gridy=0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx=1.0;
        c.anchor = ButtonBarPanel.getAnchor();
        c.insets = new Insets(2, 2, 2, 2);

        buttonPanel.add(backButton, c);
        buttonPanel.add(nextButton, c);

        if (actionListener!=null) {
            JButton doneButton = ComponentFactory.createButton(
                strings[4], ' ', strings[14]);
            doneButton.addActionListener(actionListener);
            buttonPanel.add(doneButton, c);
        }

        KeyStroke leftKey = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0);
        getInputMap( WHEN_IN_FOCUSED_WINDOW).put(leftKey, strings[30]);

        KeyStroke rightKey = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0);
        getInputMap( WHEN_IN_FOCUSED_WINDOW).put(rightKey, strings[10]);

        getActionMap().put(strings[30], backAction);
        getActionMap().put(strings[10], forwardAction);

        return buttonPanel;
    }

    public void setCheckBoxSelected(boolean selected){
        checkBox.setSelected(selected);
    }
    public boolean isCheckBoxSelected(){
        return checkBox.isSelected();
    }
    public JButton getNextButton(){
        return nextButton;
    }

    public static void setFlags(int flags[]) {
        PageViewer.flags = flags;
    }
    public static int[] getFlags() {
        return flags;
    }

    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4e;
        }
        return chars;
    }

    private static String decode(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 70;
                    break;
                case 4:
                    key = 35;
                    break;
                case 5:
                    key = 19;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
