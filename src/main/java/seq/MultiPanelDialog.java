package seq;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRootPane;

public class MultiPanelDialog extends BaseDialog {

    Vector<ValueForm> panels= new Vector<ValueForm>();

    DialogModel model;
    boolean succeeded = false;
    private static final String[] strings;

    private static boolean skipPrompts;

    static {
        setSkipPrompts(true);
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunk = '\u001a';
        int pos = -1;
        // each entry is prefixed by the length of the next one
        java.util.Arrays.fill(decoded, "");
        while (length > 0) {
            pos++;
            decoded[count++] = decodeText(125, toKeyChars(packed.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        packed = "";
        length = "".length();
        chunk = '\u0006';
        pos = -1;
        while (length > 0) {
            pos++;
            decoded[count++] = decodeText(124, toKeyChars(packed.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        strings = decoded;
    }

    public MultiPanelDialog(Frame parent, DialogModel model) {
        super(parent,strings[0],true);
        initialize(parent,model);
    }

    MultiPanelDialog(Dialog parent, DialogModel model) {
        super(parent,strings[0],true);
        initialize(parent,model);
    }

    private void initialize(Window parent, DialogModel model) {
        boolean dtest = isSkipPrompts();
        this.model = model;
        String title = model.getDisplayTitle();
        if(title == null || title.length() == 0) {
            title = model.getName();
        }
        if(title!=null && title.trim().length() > 0) {
            title = decorateTitle(title);
            setTitle(title);
        }
        buildPanels(model);
        for(ValueForm panel: panels) {
            panel.addListeners();
            if(!dtest) return;
        }
        setResizable(false);
        LayoutHelper.centerOn(this,parent);
    }

    String decorateTitle(String title) {
        return title+strings[3];
    }

    void buildPanels(DialogModel model) {
        Container container = this.getContentPane() ;
        container.setLayout(new GridBagLayout());
        boolean dtest = isPrompting();
        GridBagConstraints c = createConstraints();
        JPanel numPanel = new JPanel();
        numPanel.setLayout(new GridBagLayout());
        ValueForm panel = new ValueForm(model.getHeaderItems(),false);
        numPanel.add(panel,c);
        panels.add(panel);
        ItemList2 const_entries = model.getConstantItems();
        if(const_entries!=null && const_entries.getItemCount()>0) {
            panel = new ValueForm(const_entries,false);
            numPanel.add(panel,c);
            panels.add(panel);
        }
        boolean enableHelpBtn;
        ItemList2 entries = model.getEntries();
        addPages: {
            addEntries: {
                if(entries instanceof SettingTree) {
                    for(ItemList2 page: ((SettingTree)entries).getGroups()) {
                        enableHelpBtn = page.isPanelGroup();
                        // when prompting, the first group's flag decides the help button
                        if(dtest) break addPages;
                        if(enableHelpBtn) {
                            panel = new PanelForm(page,page.isEditable());
                        } else {
                            panel = new ValueForm(page,page.isEditable());
                        }
                        numPanel.add(panel,c);
                        panels.add(panel);
                    }
                    if(!dtest) break addEntries;
                }
                panel = new ValueForm(entries,true);
                numPanel.add(panel,c);
                panels.add(panel);
            }
            enableHelpBtn = model.hasSubDialog();
        }
        if(enableHelpBtn) addHelpButton(model,numPanel,c);
        LimitedScrollPane scroller = new LimitedScrollPane(numPanel);
        container.add(scroller,c);
        addButtons(container);
        this.pack();
    }

    void addButtons(Container container) {
        JRootPane rootPane = getRootPane();
        ButtonBarPanel buttons = new ButtonBarPanel(
            rootPane,
            new ResetAction(this,null),
            new ProcessAction2(this,null),
            strings[1],
            strings[6]
        );
        buttons.addTo(container);
    }

    private void addHelpButton(DialogModel model, JPanel ring, GridBagConstraints c) {
        JButton button = ComponentFactory.createButton(strings[2],'A',strings[7]);
        OpenSubDialogAction actionAbout = new OpenSubDialogAction(this,null);
        button.addActionListener(actionAbout); 
        int cpFill = c.fill;
        int marginSavings = c.insets.left;
        c.insets.left = 10;
        c.fill = GridBagConstraints.NONE;
        ring.add(button,c);
        c.fill = cpFill;
        c.insets.left = marginSavings;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    void runAll() {
        boolean dtest = isPrompting();
        ValueForm oroot = null;
        try{
            processing: {
                for(ValueForm panel: panels) {
                    oroot = panel;
                    panel.save();
                    panel.load();
                    succeeded = true;
                    panel.load();
                    // when prompting, only the first panel is processed and verification is skipped
                    if(dtest) break processing;
                }
                verify();
            }
        }catch(CleanupException e) {
            oroot.restoreFocus();
            succeeded = false;
        }
        if(succeeded) {
            finishAll();
            dispose();
        }
    }

    private void finishAll() {
        boolean dtest = isSkipPrompts();
        for(ValueForm panel: panels) {
            panel.notifyListeners();
            if(!dtest) break;
        }
    }

    void verify() throws CleanupException {
        if(!model.isValidated()) {
            OptionDialog verifier= new OptionDialog(this,strings[5],strings[4],0,true,strings[1],strings[6]);
            if(verifier.isAccepted()) throw new CleanupException(null);
            closeDialog();
        }
    }

    public void closeDialog() {
        succeeded = false;
        dispose();
    }

    public static void setSkipPrompts(boolean skipPrompts) {
        MultiPanelDialog.skipPrompts = skipPrompts;
    }

    public static boolean isSkipPrompts() {
        return skipPrompts;
    }

    public static boolean isPrompting() {
        return !isSkipPrompts();
    }

    // single-character entries get an extra mask
    private static char[] toKeyChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x23;
        }
        return chars;
    }

    private static String decodeText(int key, char[] chars) {
        for (int n = 0; n < chars.length; n++) {
            int mask;
            switch (n % 7) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 98;
                    break;
                case 2:
                    mask = 16;
                    break;
                case 3:
                    mask = 117;
                    break;
                case 4:
                    mask = 2;
                    break;
                case 5:
                    mask = 44;
                    break;
                default:
                    mask = 35;
                    break;
            }
            chars[n] = (char) (chars[n] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
