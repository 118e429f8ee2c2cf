/*
 * Handles an action event by stopping the key server, showing an error dialog and ending the
 * process with status 66. The dialog's title and message come from a two-entry table built once in
 * the static initializer. That initializer splits a packed literal into chunks and passes each
 * chunk through toXorChars and then xorDecode. Slots the loop does not fill keep the empty string
 * that Arrays.fill put there.
 */
package keyserver;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import keyserver.app.AlignerKeyserver;

final class ExitListener implements ActionListener {

    /**
     * Index 0 holds the dialog title and index 1 its message, as read by actionPerformed.
     */
    private static final String[] messages;
    static {
        String logMessages = "";
        String[] logMessagesDecoded = new String[2];
        int logMessagesAccum = 0;
        int logMessagesLen = logMessages.length();
        int logMessagesChunk = 88;
        int logMessagesIndex = -1;

        // Prefills every slot so an unfilled slot yields an empty string rather than null.
        java.util.Arrays.fill(logMessagesDecoded, "");
        // Runs only when the packed literal has a positive length; each pass takes one chunk that
        // starts right after the current index.
        for (; logMessagesLen > 0;) {
            String logMessagesGroup = logMessages.substring(++logMessagesIndex, logMessagesIndex + logMessagesChunk);
            logMessagesDecoded[logMessagesAccum++] = xorDecode(15, toXorChars(logMessagesGroup));
            // Moves past the chunk; the char found there gives the next chunk's length, and the
            // loop ends once the index reaches the end.
            if ((logMessagesIndex += logMessagesChunk) >= logMessagesLen) break;

            logMessagesChunk = logMessages.charAt(logMessagesIndex);
        }
        messages = (String[])logMessagesDecoded;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String message = messages[1],
               title   = messages[0];
        // The server is shut down before the dialog is shown, and the process exits only after
        // Dialogs.showError returns.
        AlignerKeyserver.forceShutdown();
        Dialogs.showError(message, title, AlignerKeyserver.getWindow());
        System.exit(66);
    }

    /**
     * Copies the chunk into a char array; a one-char chunk is also XORed with a fixed char, while
     * longer chunks pass through unchanged.
     */
    private static char[] toXorChars(String sequence) {
        char[] chars = sequence.toCharArray();
        if (chars.length == 1)
            chars[0] ^= '$';
        return chars;
    }

    /**
     * Before each char is XORed, the key is XORed with one of seven constants chosen by the char's
     * index modulo 7, so one key gives a repeating seven-step pattern; the result is interned.
     */
    private static String xorDecode(int key, char[] chars) {
        for (int i = 0; i < chars.length;) {
            char keyChar = (char)key;
            switch (i % 7) {
                case 3:
                    keyChar = (char)(keyChar ^ '.');
                    break;
                case 5:
                    keyChar = (char)(keyChar ^ '\027');
                    break;
                case 4:
                    keyChar = (char)(keyChar ^ 'Z');
                    break;
                case 2:
                    keyChar = (char)(keyChar ^ '\026');
                    break;
                case 1:
                    keyChar = (char)(keyChar ^ '\003');
                    break;
                case 0:
                    keyChar = (char)(keyChar ^ '9');
                    break;
                case 6:
                    keyChar = (char)(keyChar ^ '$');
                    break;
            }
            chars[i] ^= keyChar;
            i++;
        }
        return new String(chars).intern();
    }
}
