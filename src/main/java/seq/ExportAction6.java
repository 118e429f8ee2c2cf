/*
 * Confirms and then moves the current selection through the session, and decides whether a
 * document qualifies for that move. doAction returns at once when the session trash is empty.
 * Otherwise it builds an OptionDialog message from the selection's top-level item count and, on
 * acceptance, passes the selected items to setSelection, which hands them to the session's
 * moveItems. isEligible checks the document, the license and the folders of the selected items.
 * Dialog texts come from labels, which the static initializer fills before it creates the single
 * instance returned by getInstance.
 */
package seq;

import java.awt.event.ActionEvent;
import java.util.Iterator;

public class ExportAction6 extends BaseAction {

    private static ExportAction6 instance;

    private ExportAction6() {
        super(ActionType.EXPORT);
    }

    @Override
    protected void doAction(ActionEvent e) {

        Selection3 selection;
        ItemList itemList;
        String title;
        String msg;
        String drop;
        String accept;
        int selCount;

        try {

            // The early return still runs the finally block, so App.endOperation is called on this
            // path as well as after success or a thrown error.
            if (App.getSession().isTrashEmpty()) {
                return;
            }

            selection = App.getDocumentSet();
            // Only the count goes into the message; the items themselves are read from the same
            // selection after the user accepts.
            selCount = selection.countTopLevelItems();

            title = labels[5];
            msg = labels[1] + selCount + labels[3] + labels[0];
            drop = labels[4];
            accept = labels[2];
            OptionDialog dialog = new OptionDialog(App.getMainFrame2(), title, msg, 0, true, drop, accept);
            if (dialog.isAccepted()) {
                itemList = selection.getSelectedItems();
                setSelection(itemList);
            }
        }
        catch (Throwable t) {
            // Any Throwable, Errors included, is reported here instead of propagating to the
            // caller of doAction.
            App.reportError(t);
        }
        finally {
            App.endOperation();
        }
    }

    public void setSelection(ItemList itemList) {
        App.getSession().moveItems(itemList);
    }

    public static ExportAction6 getInstance() {
        return instance;
    }

    public boolean isEligible(Document2 doc) {

        String[] level2Folders;
        Document2 folder;
        ItemList itemList;
        Iterator iterator;

        level2Folders = CommandBase.getStrings();

        // A null or detached document is rejected before any selection is read.
        if (doc == null || !doc.isAttached()) {
            return false;
        }

        if (!App.isLicensed()) {
            return false;
        }

        itemList = App.getDocumentSet().getSelectedItems();
        iterator = itemList.iterator();
        // Each selected item's folder must be present and attached; one failing item makes the
        // whole selection ineligible.
        while(iterator.hasNext()) {
            folder = ((Item) iterator.next()).getFolder();
            if (folder == null || !folder.isAttached()) {
                return false;
            }
            // When CommandBase.getStrings returned null, the loop stops after the first item, so
            // only that item's folder is checked; an empty selection returns true.
            if (level2Folders == null) {
            	break;
            }
        }

        return true;
    }

    private static final String[] labels;

    private static Throwable unwrap(Throwable e) {
    	return e;
    }

    // decodes the label strings in two parts with different keys, then creates the shared instance
    static {
        String expr = "";
        String unscrambled;
        String key;
        int length = "".length();
        int index = -1;
        char temp = 30;
        int currentIndex = 0;
        String[] words = new String[6];

        // Slots that neither part fills stay as empty strings rather than null.
        java.util.Arrays.fill(words, "");
        // Segments are a length char followed by that many chars: the first length is temp (30),
        // so after the first segment index is 30, temp is read from position 30 and the next
        // segment starts at 31.
        while(length > 0) {
    		index++;
            unscrambled = expr.substring(index, index+temp);
        	key = decode(45, toXorChars(unscrambled));
            words[currentIndex++] = key;
            index+=temp;
            if(index >= length) {
                break;
            }
            temp = expr.charAt(index);
        }

        expr = "";
        length = "".length();
        // The second part starts with a 6-char segment decoded with key 104 and appends after the
        // first part's words through currentIndex.
        temp = 6;
        index = -1;

        while (length > 0) {
			index++;
            unscrambled = expr.substring(index, index+temp);
        	key = decode(104, toXorChars(unscrambled));
            words[currentIndex++] = key;
            index+=temp;
            if(index >= length) {
                break;
            }
            temp = expr.charAt(index);
        }

        labels = words;
        // Created last so the constructor and any caller of getInstance see labels already
        // assigned.
        instance = new ExportAction6();
    }

    // XORs each char with the key and a mask chosen by its position
    private static String decode(int keyCode, char[] temp) {
        int limit = temp.length;
        for (int index = 0; index < limit; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 5;
                    break;
                case 1:
                    mask = 115;
                    break;
                case 2:
                    mask = 90;
                    break;
                case 3:
                    mask = 68;
                    break;
                case 4:
                    mask = 120;
                    break;
                case 5:
                    mask = 76;
                    break;
                default:
                    mask = 51;
                    break;
            }
            // With key 45 at index 0 the mask is 5, so the char is XORed with 45 ^ 5 = 40; index 7
            // wraps back to mask 5.
            temp[index] = (char)(temp[index] ^ (keyCode ^ mask));
        }
        // intern returns the canonical pooled String for these chars.
        return new String(temp).intern();
    }

    private static char[] toXorChars(String obscure) {
    	char[] temp = obscure.toCharArray();
        // Only one-char segments get this extra XOR with 0x33 before decode applies the key and
        // mask.
        if(temp.length == 1) {
        	temp[0] = (char)((int) temp[0] ^ 0x33);
        }
        return temp;
    }
}
