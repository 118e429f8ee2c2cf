package seq;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import keyserver.DefaultMessageException;

/**
 * Batch action over the documents of the current selection.
 */
public class ExportAction4 extends BatchAction2 {
    /**
     * The singleton instance of the action.
     */
    private static ExportAction4 instance;
    private static final String[] labels;

    @Override
    protected ItemList resolveTarget() {
        ListenerHub[] listeners = BatchAction2.getFilters();
        ItemList target = null;
        if (checkSession()) {
            final Selection3 docSet = App.getDocumentSet();
            {
                target = docSet.getSelection();
                if (docSet.isAll()) {
                    this.setDryRun(false);
                    if (listeners == null)
                        return target;
                }
                if (docSet.isPartial() || docSet.hasSelection()) {
                    this.setDryRun(true);
                    if (listeners == null)
                        return target;
                }
                this.showWarning();
            }
        }
        return target;
    }

    @Override
    protected void execute(ActionEvent evtSrc) {
        try {
            AppRuntime.setRunState(100);
            this.setProcessed(0);
            this.setMatched(0);
            this.setSkipped(0);
            // resolve the items to work on
            ItemList target = this.resolveTarget();
            {
                if (target == null || target.size() < 1) {
                    return;
                }
                if (evtSrc != null) {
                    this.showConfirmDialog();
                }
                // init text rewriter
                TextRewriter rewriter = new TextRewriter();
                rewriter.setUseSelection(this.isDryRun());
                // process items and adjust counters
                this.process(target, rewriter);
                AppRuntime.clearUndoHistory();
                this.report(target.size());
                return;
            }
        } catch (DefaultMessageException e) {
            // the dialog was not confirmed
        } catch (Throwable e) {
            App.handleException(e);
            return;
        } finally {
            AppRuntime.setRunState(0);
            this.setDryRun(true);
        }
    }

    @Override
    protected void process(ItemList items, TextRewriter rewriter) {
        ListenerHub[] listeners = BatchAction2.getFilters();
        Iterator iter = items.iterator();
        int matchCount;
        while (iter.hasNext()) {
            matchCount = rewriter.applyCorrections((Document2) iter.next());
            if (matchCount > 0) {
                this.setProcessed(this.getProcessed() + 1);
                this.setMatched(this.getMatched() + matchCount);
            }
            this.setSkipped(this.getSkipped() + rewriter.getCount());
            if (listeners != null)
                break;
        }
    }

    private void showConfirmDialog()
            throws DefaultMessageException, CleanupException {
        {
            ListenerHub[] listeners = BatchAction2.getFilters();
            final PageSettingsPanel panel = new PageSettingsPanel();
            final ConfirmDialog2 confirmDialog = new ConfirmDialog2(
                    App.getMainFrame2(),
                    labels[5],
                    panel,
                    panel,
                    null,
                    labels[1],
                    labels[6],
                    labels[2]
            );
            ListenerHub[] listeners2 = listeners;
            {
                if (confirmDialog.isConfirmed()) {
                    try {
                        panel.load();
                        return;
                    } catch (CleanupException e) {
                        e.cleanup();
                        if (listeners2 == null) {
                            return;
                        }
                    }
                }
                throw new DefaultMessageException();
            }
        }
    }

    public static ExportAction4 getInstance() {
        return instance;
    }

    @Override
    String getItemNoun() {
        return ExportAction4.labels[0];
    }

    @Override
    protected String getLabel() {
        return ExportAction4.labels[4];
    }

    @Override
    protected boolean usesSelection() {
        return false;
    }

    @Override
    public String getDialogTitle() {
        return ExportAction4.labels[3];
    }

    @Override
    public String getHistoryKey() {
        return null;
    }

    // decodes the label table, then creates the instance
    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0006';
        int position = -1;
        java.util.Arrays.fill(decoded, "");
        outer:
        while (true) {
            int key = 39;
            position++;
            String chunk = packedLength > 0 ? packed.substring(position, position + chunkLength) : "";
            int stage = -1;
            while (true) {
                String text = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = text;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        labels = decoded;
                        instance = new ExportAction4();
                        break outer;
                    default:
                        decoded[count++] = text;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0012';
                        position = -1;
                        break;
                }
                key = 86;
                position++;
                chunk = packedLength > 0 ? packed.substring(position, position + chunkLength) : "";
                stage = 0;
            }
        }
    }

    private ExportAction4() {
        super(ActionType.ab);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x13;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 10;
                    break;
                case 3:
                    mask = 95;
                    break;
                case 4:
                    mask = 34;
                    break;
                case 5:
                    mask = 125;
                    break;
                default:
                    mask = 19;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
