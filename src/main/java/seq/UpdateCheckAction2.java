/*
 * Extends the launch action so that, after the usual prerequisite check, it finds documents with
 * pending work and asks the user before continuing; it also runs a SequenceTask instead of the
 * base task. collectUpdates gathers the names of documents with a positive pending count and
 * passes them to showUpdateDialog. Declining the dialog throws a DefaultMessageException, which
 * the inherited onAction catches silently, so the launch stops before prepareAction. Once the user
 * accepts, the static checked flag sends later messages to the log sink instead of asking again.
 */
package seq;

import java.util.Iterator;
import java.util.Vector;

import keyserver.DefaultMessageException;

public class UpdateCheckAction2 extends LaunchAction2 {
    private static UpdateCheckAction2 instance;
    /**
     * Shared by all instances, set only after the user accepts the dialog, and reset to false at
     * class initialization.
     */
    private static boolean checked;
    /**
     * Read once per instance at construction; when true, the message also goes to the log sink.
     */
    private boolean allowed = AppRuntime.hasStderrRedirect();
    private static final String[] strings;

    private UpdateCheckAction2() {
        super(ActionType.UPDATE_CHECK);
    }

    @Override // seq.LaunchAction2
    protected BaseTask2 createTask() {
        return new SequenceTask();
    }

    @Override // seq.LaunchAction2
    protected void checkPrerequisites() throws DefaultMessageException {
        // The parent check runs first, so a failed selection check aborts before any document is
        // inspected.
        super.checkPrerequisites();
        collectUpdates();
    }

    private void collectUpdates() throws DefaultMessageException {
        ItemList itemList = App.getDocumentSet().getItemList();
        String[] flags = CommandBase.getStrings();
        Iterator iterator = itemList.combine(itemList).copy().iterator();
        Vector vector = new Vector();
        boolean hasWarning = false;
        boolean skipDialog;
        while (true) {
            if (!iterator.hasNext()) {
                // With no pending documents there is no dialog and the launch continues.
                skipDialog = vector.isEmpty();
                break;
            }
            Document2 document = (Document2) iterator.next();
            int pending = document.getPendingCount();
            if (flags == null) {
                skipDialog = pending != 0;
                break;
            }
            if (pending > 0) {
                vector.add(document.getName());
                // A single pending document with a warning is enough to add the warning text to
                // the message.
                if (document.hasWarning()) {
                    hasWarning = true;
                }
            }
        }
        if (!skipDialog) {
            showUpdateDialog(vector, hasWarning);
        }
    }

    private void showUpdateDialog(Vector vector, boolean hasWarning) throws DefaultMessageException {
        String[] flags = CommandBase.getStrings();
        int size = vector.size();
        String suffix = size == 1 ? "" : "";
        String title = strings[9];
        // Example: one pending document gives strings[1] followed by its name, while three give
        // "3" followed by strings[11].
        String subject = size == 1 && flags != null ? strings[1] + vector.elementAt(0) + "" : size + strings[11];
        String text = subject + strings[8] + suffix + strings[0];
        String details = text + strings[6];
        if (hasWarning) {
            details = details + strings[7];
        }
        String body = details + strings[12];
        String message = body + strings[3];
        // After an accepted dialog, or when stderr is redirected, the message is logged at level 3
        // and the method returns without asking.
        if (checked || this.allowed) {
            AppRuntime.getLogSink().showMessage(message, 3);
            if (flags != null) {
                return;
            }
        }
        OptionDialog dialog = new OptionDialog(App.getMainFrame2(), title, message, 0, true, strings[5], strings[10], strings[4]);
        // Declining aborts the launch through the exception that LaunchAction2.onAction swallows;
        // checked is not set, so the next attempt asks again.
        if (!dialog.isAccepted()) {
            throw new DefaultMessageException(strings[2]);
        }
        checked = true;
    }

    /**
     * Static methods are not overridden, so this separate accessor reaches the subclass singleton,
     * while getInstance still returns the LaunchAction2 one.
     */
    public static LaunchAction2 getUpdateCheckInstance() {
        return instance;
    }

    /**
     * Same seven-position XOR scheme as the other actions, with this class's own masks.
     */
    private static String decryptString(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask = (index % 7) != 0 ? (index % 7) != 1 ? (index % 7) != 2 ? (index % 7) != 3 ? (index % 7) != 4 ? (index % 7) != 5 ? 124 : 4 : 66 : 63 : 52 : 45 : 77;
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= '|';
        }
        return charArray;
    }

    static {
        // Two encoded segments, each a run of length-prefixed chunks with its own key.
        String data = "";
        int length = data.length();
        String[] decoded = new String[13];
        int position = -1;
        int count = 0;
        char chunkLength = 7;
        int key = 99;
        boolean lastSegment = false;
        java.util.Arrays.fill(decoded, "");
        while (length > 0) {
            int start = position + 1;
            decoded[count] = decryptString(key, toXorChars(data.substring(start, start + chunkLength)));
            count++;
            position = start + chunkLength;
            if (position < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastSegment) {
                break;
            }
            lastSegment = true;
            data = "";
            length = data.length();
            chunkLength = '\b';
            position = -1;
            key = 18;
        }
        strings = decoded;
        instance = new UpdateCheckAction2();
        // Assigned after the instance is built, so checked is false when class initialization
        // finishes.
        checked = false;
    }
}
