/*
 * Ends the process from an action event: it logs one fixed line through AppRuntime.logLine, calls
 * AlignerKeyserver.forceShutdown, and then exits with status 22. The line is built once at class
 * load by passing a literal through toXorChars and xorDecode. This is the same per-index XOR
 * scheme the package's other classes use, with different constants. The ConnectionStats passed to
 * the constructor is kept in owner.
 */
package keyserver;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import keyserver.app.AlignerKeyserver;

import seq.AppRuntime;

class MessageExitListener implements ActionListener {

    final ConnectionStats owner;
    private static final String message = xorDecode(27, toXorChars(""));

    MessageExitListener(ConnectionStats owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Logging comes first, then the shutdown call, with System.exit(22) last, since no
        // statement after exit would run.
        AppRuntime.logLine(message);
        AlignerKeyserver.forceShutdown();
        System.exit(22);
    }

    /**
     * A one-char input is XORed with a fixed char; longer input is returned as a plain copy.
     */
    private static char[] toXorChars(String sequence) {
        char[] chars = sequence.toCharArray();
        if (chars.length == 1)
            chars[0] ^= '<';
        return chars;
    }

    /**
     * Before each char is XORed, the key is combined with a constant chosen by the index modulo 7;
     * the result is interned.
     */
    private static String xorDecode(int key, char[] chars) {
        for (int i = 0; i < chars.length;) {
            char keyChar = (char)key;
            switch (i % 7) {
                case 1:
                    keyChar = (char)(keyChar ^ '&');
                    break;
                case 4:
                    keyChar = (char)(keyChar ^ 's');
                    break;
                case 3:
                    keyChar = (char)(keyChar ^ '`');
                    break;
                case 5:
                    keyChar = (char)(keyChar ^ ')');
                    break;
                case 2:
                    keyChar = (char)(keyChar ^ '0');
                    break;
                case 0:
                    keyChar = (char)(keyChar ^ '\021');
                    break;
                case 6:
                    keyChar = (char)(keyChar ^ '<');
                    break;
            }
            chars[i] ^= keyChar;
            i++;
        }
        return new String(chars).intern();
    }
}
