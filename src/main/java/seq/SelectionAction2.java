/*
 * Runs a single-document selection command through a fixed sequence: prepare, require exactly one
 * document, validate its entry count, run beforeExecute, confirm with the user for event-triggered
 * calls, check the length limit, then start a SessionThread. Each step that refuses shows a dialog
 * and throws DefaultMessageException, which perform swallows; any other Throwable goes to
 * AppRuntime.handleException. Subclasses change the count check, item resolution, range bounds,
 * settings and limit check. A static initializer builds an eleven-entry message table and the
 * shared instance. openResult widens a narrow panel and queues open or apply tasks on the Swing
 * event thread.
 */
package seq;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

import keyserver.DefaultMessageException;

public class SelectionAction2
        extends BaseAction
{
    /**
     * Created once, at the end of the static initializer.
     */
    private static SelectionAction2 instance;
    /**
     * Set to true only by AlternateSelectionAction; it is passed into the confirm dialog's
     * settings panel.
     */
    protected boolean alternate = false;
    /**
     * Holds eleven strings, referred to by index in the dialogs and the worker label.
     */
    private static final String[] messages;

    // Decodes the message table and creates the shared instance.
    static {
        // Uses the same two-stage chunk decoding as the subclass, with key 35 for the first stage
        // and 34 for the second; the instance is created only after messages is assigned.
        final String[] decoded = new String[11];
        int count = 0;
        String data = "";
        int length = "".length();
        char chunkLength = '&';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer:
        while (true) {
            int key = 35;
            pos++;
            String chunk = length > 0 ? data.substring(pos, pos + chunkLength) : "";
            int stage = -1;
            while (true) {
                final String value = decodeString(key, prepareKey(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        messages = decoded;
                        SelectionAction2.instance = new SelectionAction2();
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        chunkLength = '\u0011';
                        pos = -1;
                        break;
                }
                key = 34;
                pos++;
                chunk = length > 0 ? data.substring(pos, pos + chunkLength) : "";
                stage = 0;
            }
        }
    }

    private SelectionAction2()
    {
        super(ActionType.SELECTION);
    }

    /**
     * Used by subclasses to supply their own action name.
     */
    SelectionAction2(final String name)
    {
        super(name);
    }

    @Override
    protected void perform(final ActionEvent actionEvent)
    {
        try {
            this.prepareAction();
            final Document2[] selection = this.selection();
            // Rejects a null selection and any count other than one document.
            if (!this.isSingle(selection)) {
                this.showMessage(SelectionAction2.messages[2], SelectionAction2.messages[8]);
                throw new DefaultMessageException();
            }
            final Document2 document = selection[0];
            this.validateCount(document);
            this.beforeExecute();
            // A null event skips the confirmation dialog, so a programmatic call goes straight to
            // the limit check.
            if (actionEvent != null) {
                this.confirmDialog();
            }
            this.checkLimit(document);
            this.launchWorker(document);
        }
        catch (DefaultMessageException e) {
            // The action was aborted.
            return;
        }
        catch (Throwable t) {
            // Any other failure is handed to AppRuntime.handleException and not rethrown.
            AppRuntime.handleException(t);
        }
    }

    /**
     * By default this returns every item in the document; the alternate action narrows it to the
     * selected range.
     */
    Item[] resolveItems(final Document2 document2) {
        return document2.getItems();
    }

    public boolean isSingle(final Document2[] array) {
        return array != null && array.length == 1;
    }

    /**
     * A focused panel of type 1 gives just its own document; otherwise the session's selected
     * folders are returned, which may be any number or null.
     */
    public Document2[] selection() {
        final AbstractDetailPanel panel = App.getWorkspace().getCurrentFrame();
        if (panel.isPanelType(1)) {
            return new Document2[] { ((Selection)panel).getDocument() };
        }
        return App.getSession().getSelectedFolders();
    }

    private void launchWorker(final Document2 document2) throws DefaultMessageException  {
        // The work runs on a separate SessionThread, labelled with messages[9].
        new SessionThread(this, SelectionAction2.messages[9], document2).start();
    }

    /**
     * Finds an open frame of type 1 for the document. If none is found, it queues an
     * OpenDocumentTask after AppRuntime.waitForGc and returns when CommandBase strings exist.
     * Otherwise an ApplyTask for the frame is queued on the event thread.
     */
    void openResult(final Document2 document2) {
        this.widenPanel();
        final String[] strings = CommandBase.getStrings();
        final Selection selection = (Selection)App.getWorkspace().findFrame(1, document2);
        final String[] array = strings;
        if (selection == null) {
            final OpenDocumentTask task = new OpenDocumentTask(this, document2);
            AppRuntime.waitForGc();
            SwingUtilities.invokeLater(task);
            if (array != null) {
                return;
            }
        }
        SwingUtilities.invokeLater(new ApplyTask(this, selection));
    }

    private void widenPanel() {
        final Dimension stored = App.getViewSettings().getPanelSize();
        final Dimension size = stored != null ? stored : new Dimension(); // none stored yet
        // A width under 20 is reset to 100 and stored; a missing size (width 0) becomes 100 in the
        // same way.
        if (size.width < 20) {
            size.width = 100;
            App.getViewSettings().setPanelSize(size);
        }
    }

    private void confirmDialog() throws DefaultMessageException  {
        // If the user declines the dialog, the action aborts through the same silent exception
        // path.
        if (!new ConfirmDialog2(App.getMainFrame2(), SelectionAction2.messages[7], new GeneralSettingsPanel(this.alternate), SelectionAction2.messages[7], SelectionAction2.messages[4]).isConfirmed()) {
            throw new DefaultMessageException();
        }
    }

    void validateCount(final Document2 document2) throws DefaultMessageException  {
        // The extra entry is not counted. For example, three entries with an extra entry give 2,
        // which is rejected.
        int count = document2.getEntryCount();
        if (document2.hasExtraEntry()) {
            --count;
        }
        if (count < 3) {
            // The title is messages[1]; the body joins messages 6, then 0 only when there is an
            // extra entry, then 5.
            this.showMessage(SelectionAction2.messages[1], SelectionAction2.messages[6] + (document2.hasExtraEntry() ? SelectionAction2.messages[0] : "") + SelectionAction2.messages[5]);
            throw new DefaultMessageException();
        }
    }

    Settings2 settings() {
        return AppRuntime.getConfig().getSelectionSettings();
    }

    void checkLimit(final Document2 document2) throws DefaultMessageException  {
        // Unlimited settings bypass the length check entirely.
        if (this.settings().isUnlimited()) {
            return;
        }
        final int defaultLimit = Sequencer.getDefaultLimit();
        final int length = document2.getLength();
        // The check passes when no positive limit is set or the length reaches it. For example,
        // limit 100 and length 40 aborts with a message containing 100, while length 100 passes.
        if (defaultLimit <= 0 || length >= defaultLimit) {
            return;
        }
        this.showMessage(SelectionAction2.messages[1], SelectionAction2.messages[3] + defaultLimit + SelectionAction2.messages[10]);
        throw new DefaultMessageException();
    }

    void showMessage(final String s, final String s2) {
        new OptionDialog(App.getMainFrame2(), s, s2, 0, false);
    }

    @Override
    protected int mode() {
        return 1;
    }

    public static SelectionAction2 getInstance() {
        return SelectionAction2.instance;
    }

    protected int minSize(final Document2 document2) {
        return 0;
    }

    protected int maxSize(final Document2 document2) {
        // The last column index; a document with zero columns gives -1.
        return document2.getColumnCount() - 1;
    }

    private static char[] prepareKey(final String string) {
        final char[] charArray = string.toCharArray();
        // Only a one-char array is XORed with 0x11 before decoding.
        if (charArray.length == 1) {
            charArray[0] ^= 0x11;
        }
        return charArray;
    }

    /**
     * Each char is XORed in place with key ^ mask, where mask repeats every seven positions. For
     * example, index 1 with key 35 uses 35 ^ 22 = 53.
     */
    private static String decodeString(final int key, final char[] array) {
        for (int index = 0; index < array.length; index++) {
            final int mask;
            switch (index % 7) {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 22;
                    break;
                case 2:
                    mask = 69;
                    break;
                case 3:
                    mask = 35;
                    break;
                case 4:
                    mask = 75;
                    break;
                case 5:
                    mask = 92;
                    break;
                default:
                    mask = 17;
                    break;
            }
            array[index] = (char)(array[index] ^ (key ^ mask));
        }
        return new String(array).intern();
    }
}
