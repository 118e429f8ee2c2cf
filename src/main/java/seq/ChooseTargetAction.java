/*
 * Lets the user pick a destination for the current selection and hands that pick to an action
 * chosen by the destination's kind. performAction takes a target preset through setSelected or
 * asks for one through a dialog whose entries come from buildChoices; dispatch then picks and
 * fires the action that matches the target. The finally block clears selected after every run, so
 * a preset target counts for one call only. The static lastChoice is shared across runs so the
 * dialog can preselect the previous pick, while handleEntry, describe and getSelection are
 * overrides the base class calls.
 */
package seq;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import keyserver.DefaultMessageException;

/**
 * Asks for a target and hands the selection to the action that matches it.
 *
 */
public class ChooseTargetAction extends BaseAction2 {
    /**
     * Last string picked in the dialog, kept across runs; findRememberedChoice offers it as the
     * default only if it is still among the choices.
     */
    private static String lastChoice;
    /**
     * Target for the current run, set by setSelected or askForTarget and reset to null when
     * performAction ends.
     */
    private Document2 selected = null;
    /**
     * Compared by identity in dispatch; the static initializer assigns it null.
     */
    private static final Document2 noTarget;

    /**
     * Returns the single instance built at the end of the static initializer.
     */
    public static ChooseTargetAction getInstance() {
        return instance;
    }

    /**
     * Presets the target so the next performAction skips the dialog.
     */
    public void setSelected(Document2 ch) {
        this.selected = ch;
    }

    @Override
    protected void performAction(ActionEvent e) {
        try {
            if(selected == null) {
                // A cancelled dialog arrives as DefaultMessageException; returning ends the action
                // quietly, and the finally block still clears selected.
                try {
                    selected = askForTarget();
                } catch(DefaultMessageException e2) {
                    return;
                }
            }
            dispatch(e);
        } finally {
            selected = null;
        }
    }

    public void dispatch(ActionEvent e) {
        LicensedAction newAct = null;
        // When CommandBase.getStrings() is non-null, each base-action branch returns right after
        // super.performAction instead of falling through to the kind checks.
        boolean hasStrings = CommandBase.getStrings() != null;
        if(selected == noTarget) {
            super.performAction(e);
            if(hasStrings)
                return;
        }
        // Trash maps to TreeNodeAction and inbox to ListAction; other targets run the base action
        // if they are folders, and special folders map to the sync, activation or validate action.
        if(selected.isTrash())
            newAct = TreeNodeAction.getInstance();
        else
        if(selected.isInbox())
            newAct = ListAction.getInstance();
        else {
            if(selected.isFolder()) {
                super.performAction(e);
                if(hasStrings) {
                    return;
                }
            }
            if(selected.isSpecialFolder()) {
                if(selected.isSyncFolder())
                    newAct = SyncAction3.getInstance();
                else
                if(selected.isActivationFolder())
                    newAct = ServerStartAction.getInstance();
                else
                    newAct = ValidateAction.getInstance();
                // The target joins the document set before the enabled check; if the action is
                // disabled, the target is removed again, the attempt is logged, and nothing is
                // fired.
                App.getDocumentSet().addItem(selected);
                App.getDocumentSet().setModified(true);
                if(!newAct.isEnabled()) {
                    App.getDocumentSet().removeItem(selected);
                    reportSelection(newAct);
                    newAct = null;
                }
            }
        }
        if(newAct != null) {
            // WizardStep actions are marked done before they fire.
            if(newAct instanceof WizardStep)
                ((WizardStep)newAct).setDone(true);
            // Fired with a null event, so the chosen action must not read the event.
            newAct.actionPerformed(null);
        }
    }

    @Override
    protected Vector getSelection() {
        // Stays empty when the app is not registered or there is no document set.
        Vector xtra = new Vector();
        if(App.isRegistered()) {
            Selection3 c = App.getDocumentSet();
            if(c != null) {
                c.normalize();
                xtra = c.getItems();
            }
        }
        return xtra;
    }

    /**
     * Builds a log line from label text, the action's value under labels[16], the set summary and
     * the target name; any Throwable, such as a null value, is swallowed so logging never stops
     * dispatch.
     */
    private void reportSelection(LicensedAction newAct) {
        try {
            String styp = (String)newAct.getValue(labels[16]);
            String msg = labels[2] + styp.toLowerCase() + labels[9] + styp + labels[14];
            msg += App.getDocumentSet().getSummary();
            msg += labels[7] + selected.getName() + "";
            App.log(msg);
        }
        catch(Throwable t) {
        }
    }

    /**
     * Private so the static instance is the only one.
     */
    private ChooseTargetAction() {
        super(ActionType.CHOOSE_TARGET, labels[10]);
    }

    private Document2 askForTarget() throws DefaultMessageException {
        String al[] = buildChoices();
        String rememberLastChoice = findRememberedChoice(al);
        boolean hasStrings = CommandBase.getStrings() != null;
        JFrame frame = App.getMainFrame2();
        // Message type -1 is JOptionPane.PLAIN_MESSAGE; passing the array makes a pick list with
        // rememberLastChoice preselected, and a null result means the dialog was cancelled.
        String choice = (String)JOptionPane.showInputDialog(frame, labels[1], labels[13], -1, null, al, rememberLastChoice);
        try {
            BaseDialog.pauseBriefly();
            if(choice == null)
                throw new DefaultMessageException();
        } catch(DefaultMessageException ex) {
            throw asChecked(ex);
        }
        Document2 result;
        // labels[8] is the entry buildChoices adds when the session covers all folders; with
        // strings present it yields a null target, otherwise it is looked up by name.
        if(choice.equals(labels[8])) {
            result = null;
            if(!hasStrings)
                result = (Document2) App.getSession().findByName(choice, false);
        } else
            result = (Document2) App.getSession().findByName(choice, false);
        // Saved even when the name lookup finds nothing.
        lastChoice = choice;
        return result;
    }

    /**
     * Example: al = {"A","B"}, lastChoice "B", strings present: i=0 misses, i=1 matches and "B" is
     * returned; without strings the loop tests only al[0].
     */
    private String findRememberedChoice(String al[]) {
        boolean hasStrings = CommandBase.getStrings() != null;
        if(lastChoice != null) {
            int i = 0;
            do {
                if(i >= al.length)
                    return null;
                if(lastChoice.equals(al[i]))
                    return lastChoice;
                i++;
            } while(hasStrings);
        }
        return null;
    }

    /**
     * Order of entries: the all-folders entry, the inbox when ListAction is enabled, eligible
     * roots, then the trash last.
     */
    private String[] buildChoices() {
        FolderStore session = App.getSession();
        Selection3 c = App.getDocumentSet();
        Document2[] trav = session.getRootArray();
        Vector vec = new Vector(trav.length);
        boolean hasStrings = CommandBase.getStrings() != null;
        if(session.isAllFolders())
            vec.add(labels[8]);
        if(ListAction.getInstance().isEnabled())
            vec.add(session.getInbox().getName());
        boolean addTrash;
        int i = 0;
        while(true) {
            if(i >= trav.length) {
                // After every root has been examined, the trash is offered if TreeNodeAction is
                // enabled.
                addTrash = TreeNodeAction.getInstance().isEnabled();
                break;
            }
            Document2 root = trav[i];
            boolean folder = root.isFolder();
            // Without strings the scan stops at the first root, and that root's folder flag alone
            // decides whether the trash is added.
            if(!hasStrings) {
                addTrash = folder;
                break;
            }
            if(folder) {
                // A folder is offered unless it is part of the current selection.
                if(!c.hasSelection() || !c.contains(root))
                    vec.add(root.getName());
            } else
            if(root.isSpecialFolder()) {
                // A special folder is offered when ValidateAction is enabled or a single item is
                // selected, it is not already selected, and it is not a sync folder while the
                // selection holds clones.
                boolean singleSelectionIsIcalComponent = c.size() == 1 && c.isItemSelection();
                boolean selClone = root.isSyncFolder() && c.containsClones();
                if((ValidateAction.getInstance().isEnabled() || singleSelectionIsIcalComponent) && !c.contains(root) && !selClone)
                    vec.add(root.getName());
            }
            i++;
        }

        if(addTrash)
            vec.add(session.getTrash().getName());
        String result[] = new String[vec.size()];
        vec.toArray(result);
        return result;
    }

    @Override
    protected void handleEntry(Document2 xnode, ItemList xfolder) {
        FolderStore store = App.getSession();
        store.moveItemsTo(xfolder, xnode, selected, true);
        ItemList all = xfolder.getChildren();
        // The source list holds xfolder's elements plus its children, when there are any.
        ItemList srcItems = new ItemList(xfolder.elements());
        if(all != null && all.size() > 0)
            srcItems.addAll(all);
        StringBuilder sb = new StringBuilder();
        // Destination text is labels[0] plus the target name, or labels[8] when there is no
        // target.
        sb.append(labels[0]).append(selected == null ? labels[8] : selected.getName());
        String destination = sb.toString();
        recordOperation(labels[12], all, srcItems, destination);
    }

    @Override
    protected String describe(String s) {
        StringBuilder sb = new StringBuilder();
        sb.append(labels[3]).append(s);
        sb.append(labels[6]).append(labels[11]).append(s);
        sb.append(labels[4]).append(labels[15]).append(labels[5]);
        return sb.toString();
    }

    /**
     * Returns the exception unchanged so callers can rethrow it.
     */
    private static DefaultMessageException asChecked(DefaultMessageException ex)
    {
        return ex;
    }
    private static final String[] labels;
    private static ChooseTargetAction instance;
    static {
        // decode the label table from two blocks; the first chunk length is fixed, later ones are prefixed
        String[] d = new String[17];
        int i = 0;
        String s = "";
        int chunk = 4;
        int key = 88;
        boolean lastBlock = false;
        int pos = -1;
        // Every slot starts non-null even if the loop fills none of them.
        java.util.Arrays.fill(d, "");
        while(s.length() > 0) {
            pos++;
            d[i++] = unscramble(key, xorChars(s.substring(pos, pos + chunk)));
            pos += chunk;
            if(pos < s.length()) {
                // The character after each chunk gives the next chunk's length.
                chunk = s.charAt(pos);
                continue;
            }
            // The second pass ends the loop; the first pass switches to the second block with its
            // own chunk length and key.
            if(lastBlock)
                break;
            s = "";
            chunk = '"';
            key = 113;
            lastBlock = true;
            pos = -1;
        }
        labels = d;
        lastChoice = null;
        noTarget = null;

        // Created last because the constructor reads labels[10].
        instance = new ChooseTargetAction();
    }
    /**
     * XORs each character with k combined with a value that cycles through seven positions, then
     * interns the result.
     */
    private static String unscramble(int k, char[] arr)
    {
        int len = arr.length;
        int code = k;
        for(int i = 0; i < len; i++)
        {
            switch (i % 7) {
                case 0:
                    code = 96;
                    break;
                case 1:
                    code = 119;
                    break;
                case 2:
                    code = 109;
                    break;
                case 3:
                    code = 122;
                    break;
                case 4:
                    code = 81;
                    break;
                case 5:
                    code = 55;
                    break;
                default:
                    code = 38;
                    break;
            }
            arr[i] = (char)(arr[i] ^ ( k ^ code ));
        }
        return new String(arr).intern();
    }

    /**
     * Only single-character chunks get an extra XOR; longer ones pass through unchanged.
     */
    private static char[] xorChars(String s)
    {
        char[] ch = s.toCharArray();
        if(ch.length == 1)
            ch[0] = (char)(ch[0] ^ 0x26);
        return ch;
    }
}
