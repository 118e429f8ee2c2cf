/*
 * Defines a singleton action that, when fired, calls beginAction, checkPrerequisites,
 * prepareAction and createTask in that order, then runs or starts the task. A failed check shows a
 * warning and throws a DefaultMessageException, which onAction catches without further reporting.
 * Subclasses replace the check or the task by overriding checkPrerequisites and createTask, and
 * every path through onAction ends by clearing the undo history.
 */
package seq;

import java.awt.event.ActionEvent;

import keyserver.DefaultMessageException;

public class LaunchAction2 extends BaseAction {
    private static LaunchAction2 instance;
    private static final String[] strings;

    private LaunchAction2() {
        super(ActionType.LAUNCH);
    }

    protected LaunchAction2(String str) {
        super(str);
    }

    @Override // seq.BaseAction
    protected int getMode() {
        return 1;
    }

    /**
     * Factory hook called once per action, after prepareAction; subclasses return a different task
     * type here.
     */
    protected BaseTask2 createTask() {
        return new BaseTask2();
    }

    @Override // seq.BaseAction
    protected void onAction(ActionEvent actionEvent) {
        String[] flags = CommandBase.getStrings();
        try {
            try {
                beginAction();
                checkPrerequisites();
                prepareAction();
                BaseTask2 task = createTask();
                // A null event means the action was invoked from code rather than the UI, so
                // task.run() is called directly instead of start().
                if (actionEvent == null) {
                    task.run();
                    if (flags != null) {
                        return;
                    }
                }
                task.start();
            } catch (DefaultMessageException ignored) {
            } catch (CodedException2 e) {
                AppRuntime.handleRuntimeError(e);
            } catch (Throwable throwable) {
                AppRuntime.handleException(throwable);
            }
        } finally {
            // Runs on every exit from onAction, including the silent abort after a failed check
            // and the early return.
            AppRuntime.clearUndoHistory();
        }
    }

    protected void checkPrerequisites() throws DefaultMessageException {
        String[] flags = CommandBase.getStrings();
        Selection3 selection = App.getDocumentSet();
        boolean ready;
        if (selection == null && flags != null) {
            ready = false;
        } else if (selection.getSelectedCount() != 1) {
            ready = true;
        } else {
            // With exactly one selected item, the check passes when that item is a complete
            // Document2.
            Item item = selection.getSelectedItem();
            ready = item instanceof Document2 && ((Document2) item).isComplete() || flags == null;
        }
        // onAction swallows this exception, so the warning is the user's only feedback and no task
        // is created.
        if (!ready) {
            String str = strings[0];
            showWarning(strings[1], str);
            throw new DefaultMessageException(strings[2]);
        }
    }

    public static LaunchAction2 getInstance() {
        return instance;
    }

    /**
     * Each char is XORed with the key combined with a mask that repeats every seven positions, and
     * the resulting string is interned.
     */
    private static String decryptString(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask = (index % 7) != 0 ? (index % 7) != 1 ? (index % 7) != 2 ? (index % 7) != 3 ? (index % 7) != 4 ? (index % 7) != 5 ? 83 : 22 : 100 : 40 : 106 : 47 : 2;
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String str) {
        char[] charArray = str.toCharArray();
        // Single-character chunks get one extra XOR before decryptString is applied.
        if (charArray.length == 1) {
            charArray[0] ^= 'S';
        }
        return charArray;
    }

    static {
        // A run of length-prefixed encoded chunks.
        String data = "";
        int length = data.length();
        String[] decoded = new String[3];
        int position = -1;
        int count = 0;
        char chunkLength = 'C';
        // Slots are prefilled with empty strings, so a slot that gets no chunk is empty, not null.
        java.util.Arrays.fill(decoded, "");
        while (length > 0) {
            int start = position + 1;
            decoded[count] = decryptString(120, toXorChars(data.substring(start, start + chunkLength)));
            count++;
            position = start + chunkLength;
            if (position >= length) {
                break;
            }
            // The char right after a chunk gives the length of the next chunk; the first length is
            // the initial chunkLength.
            chunkLength = data.charAt(position);
        }
        strings = decoded;
        // Created last, so strings is already set when the constructor runs.
        instance = new LaunchAction2();
    }
}
