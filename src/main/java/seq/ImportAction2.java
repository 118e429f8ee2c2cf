/*
 * Asks the user to confirm emptying the session trash and, on acceptance, empties it and logs the
 * action. doAction returns at once when the trash is already empty. Otherwise it formats the trash
 * path, builds the OptionDialog message around it and, if the user accepts, calls emptyTrash
 * followed by a log entry built from the same path. All texts come from labels, which the static
 * initializer fills before creating the single instance returned by getInstance.
 */
package seq;

import java.awt.event.ActionEvent;

public class ImportAction2 extends BaseAction {

    private static ImportAction2 instance;

    private ImportAction2() {
        super(ActionType.IMPORT);
    }

    @Override
    protected void doAction(ActionEvent e) {

    	Document2 trash = null;
        FolderStore session;
        String name;
        String title;
        String message;
        String dropOption;
        String acceptOption;

        try {
            session = App.getSession();
            if (session.isTrashEmpty()) {
                return;
            }
            trash = session.getTrash();
            // The path is formatted once and reused in both the dialog message and the log entry,
            // so both name the same trash.
            name = trash.formatPath(labels[1], true);

            title = labels[7];
            message = labels[8] + name + labels[4] + labels[6];
            dropOption = labels[2];
            acceptOption = labels[0];
            OptionDialog dlg = new OptionDialog(App.getMainFrame2(), title, message, 0, true, dropOption, acceptOption);
            if (dlg.isAccepted()) {
                session.emptyTrash();
                // The log line is written only after emptyTrash returns; if it throws, the catch
                // reports the error and nothing is logged.
                AppRuntime.getLogSink().appendDetail(labels[5] + name + labels[3]);
            }
        }
        catch (Throwable t) {
            App.reportError(t);
        }
        finally {
            // Runs on every path, including the early return when the trash is empty.
            App.endOperation();
        }
    }


    public static ImportAction2 getInstance() {
        return instance;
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
        char temp = 6;
        int currentIndex = 0;
        String[] words = new String[9];

        // Nine slots: entries the two parts don't fill remain empty strings.
        java.util.Arrays.fill(words, "");
        // The first part starts with a 6-char segment decoded with key 93; each later segment
        // length is read from the char after the previous segment.
        while(length > 0) {
    		index++;
            unscrambled = expr.substring(index, index+temp);
        	key = decode(93, toXorChars(unscrambled));
            words[currentIndex++] = key;
            index+=temp;
            if(index >= length) {
                break;
            }
            temp = expr.charAt(index);
        }

        expr = "";
        length = "".length();
        // The second part begins with a 24-char segment, decoded with key 29, and continues
        // filling words from where currentIndex stopped.
        temp = 24;
        index = -1;

        while (length > 0) {
			index++;
            unscrambled = expr.substring(index, index+temp);
        	key = decode(29, toXorChars(unscrambled));
            words[currentIndex++] = key;
            index+=temp;
            if(index >= length) {
                break;
            }
            temp = expr.charAt(index);
        }

        labels = words;
        // Assigned after labels so getInstance hands out an action whose texts are ready.
        instance = new ImportAction2();
    }

    // XORs each char with the key and a mask chosen by its position
    private static String decode(int keyCode, char[] temp) {
        int limit = temp.length;
        for (int index = 0; index < limit; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 39;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 23;
                    break;
                case 4:
                    mask = 107;
                    break;
                case 5:
                    mask = 59;
                    break;
                default:
                    mask = 90;
                    break;
            }
            // With key 93 at index 0 the mask is 60, so the char is XORed with 93 ^ 60 = 97; masks
            // repeat every 7 positions.
            temp[index] = (char)(temp[index] ^ (keyCode ^ mask));
        }
        return new String(temp).intern();
    }

    private static char[] toXorChars(String obscure) {
    	char[] temp = obscure.toCharArray();
        if(temp.length == 1) {
        	// Single-char segments are first XORed with 0x5a.
        	temp[0] = (char)((int) temp[0] ^ 0x5a);
        }
        return temp;
    }

}
