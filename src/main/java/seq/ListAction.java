package seq;

import java.util.Iterator;
import java.util.Vector;

import keyserver.DefaultMessageException;

/**
 * Appends the selected items, together with their children, to a folder.
 *
 */

public class ListAction extends BaseAction2 {
    public static ListAction getInstance() {
        return instance;
    }

    @Override
    protected Vector getSelection() {
        return computeRemaining();
    }

    private Vector computeRemaining() {
        Vector vec = new Vector();
        boolean hasStrings = CommandBase.getStrings() != null;
        if(App.isRegistered()) {
            Selection3 c = App.getDocumentSet();
            AbstractDetailPanel cur = App.getWorkspace().getCurrentPanel();
            if(cur instanceof Selection) {
                vec = c.getItems();
                vec.remove(((Selection)cur).getItem());
                if(hasStrings)
                    return vec;
            }
            if(c.hasItemList()) {
                ItemList selex = c.getItemList();
                selex = selex.merge(selex);
                vec = selex.toVector();
                if(hasStrings)
                    return vec;
            }
            c.expandAll();
            vec = c.getItems();
        }
        return vec;
    }

    @Override
    protected void handleEntry(Document2 targetFolder, ItemList xfolder) {
        boolean hasStrings = CommandBase.getStrings() != null;
        if(verbose) {
            System.err.println(labels[2] + xfolder.size() + labels[1]);
        }
        ItemList all = xfolder.getChildren();
        moveAll: {
            if(all.size() == 0) {
                if(!verbose)
                    break moveAll;
                System.err.println(labels[6]);
                if(hasStrings)
                    break moveAll;
            }
            if(verbose) {
                System.err.println(labels[4] + all.size() + labels[5]);
            }
            moveChildren(all, xfolder);
        }
        if(xfolder.size() < 1) {
            if(!verbose) {
                recordOperation(labels[10], all, xfolder, labels[8]);
                return;
            }
            System.err.println(labels[3]);
            if(hasStrings) {
                recordOperation(labels[10], all, xfolder, labels[8]);
                return;
            }
        }
        if(verbose) {
            System.err.println(labels[13] + xfolder.size() + labels[0]);
        }
        App.getSession().appendItems(targetFolder, xfolder);
        recordOperation(labels[10], all, xfolder, labels[8]);
    }

    private void moveChildren(ItemList all, ItemList xfolder) {
        FolderStore session = App.getSession();
        boolean hasStrings = CommandBase.getStrings() != null;
        for(Iterator rem = all.iterator(); rem.hasNext(); ) {
            Object next = rem.next();
            if(!(next instanceof Document2))
                continue;
            Document2 cc = (Document2)next;
            ItemList saved = cc.getContents();
            ItemList grand = saved.getChildren();
            if(grand.size() > 0)
                moveChildren(grand, xfolder);
            session.deleteFolder(cc);
            xfolder.add(cc, null);
            if(!hasStrings)
                break;
        }

    }

    @Override
    protected String describe(String s) {
           StringBuilder sb = new StringBuilder();
           sb.append(labels[11]).append(s).
       append(labels[7]).append(labels[9]);
           sb.append(s).append(labels[15]).append(labels[14]).
    append(labels[16]);
           return sb.toString();
    }

    @Override
    protected void processSelection(Item selex[], int currentIndex, Vector remaining) throws DefaultMessageException {
        int total = remaining.size() + countUnseen(selex, remaining);
        try {
            if(total > 0)
                showCountMessage(currentIndex, total);
        } catch (DefaultMessageException ex) {
            throw asChecked(ex);
        }
    }

    private int countUnseen(Item selex[], Vector remaining) {
        int subtotal = 0;
        boolean hasStrings = CommandBase.getStrings() != null;
        for(int j = 0; j < selex.length; j++) {
            boolean doc = selex[j] instanceof Document2;
            if(!hasStrings)
                return doc ? 1 : 0;
            if(doc) {
                Document2 ch = (Document2)selex[j];
                if(ch.isSpecialFolder() && !remaining.contains(ch))
                    subtotal++;
            }
        }

        return subtotal;
    }

    private ListAction() {
        super(ActionType.LIST, labels[12]);
    }

    private static ListAction instance;
    private static final String[] labels;

    private static DefaultMessageException asChecked(DefaultMessageException ex)
    {
        return ex;
    }
    static {
        // decode the label table from two blocks; the first chunk length is fixed, later ones are prefixed
        String[] d = new String[17];
        int i = 0;
        String s = "";
        int chunk = '\u000b';
        int key = 82;
        boolean lastBlock = false;
        int pos = -1;
        java.util.Arrays.fill(d, "");
        while(s.length() > 0) {
            pos++;
            d[i++] = unscramble(key, xorChars(s.substring(pos, pos + chunk)));
            pos += chunk;
            if(pos < s.length()) {
                chunk = s.charAt(pos);
                continue;
            }
            if(lastBlock)
                break;
            s = "";
            chunk = '\u0011';
            key = 35;
            lastBlock = true;
            pos = -1;
        }
        labels = d;

        instance = new ListAction();
    }
    private static String unscramble(int k, char[] arr)
    {
        int len = arr.length;
        int code = k;
        for(int i = 0; i < len; i++)
        {
            switch (i % 7) {
                case 0:
                    code = 14;
                    break;
                case 1:
                    code = 98;
                    break;
                case 2:
                    code = 87;
                    break;
                case 3:
                    code = 34;
                    break;
                case 4:
                    code = 74;
                    break;
                case 5:
                    code = 21;
                    break;
                default:
                    code = 13;
                    break;
            }
            arr[i] = (char)(arr[i] ^ ( k ^ code ));
        }
        return new String(arr).intern();
    }

    private static char[] xorChars(String s)
    {
        char[] ch = s.toCharArray();
        if(ch.length == 1)
            ch[0] = (char)(ch[0] ^ 0xd);
        return ch;
    }
}
