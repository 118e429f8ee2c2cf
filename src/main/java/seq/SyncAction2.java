/*
 * Starts a synchronization for a session key. performAction sets run state 6, asks for the key
 * through InputPrompt if none is held, expands it with PageFetcher and launches a SyncThread. The
 * key stays in the package-visible sessionKey field and is reused by later calls until an
 * expansion error clears it. The static block unpacks the messages, creates the shared instance
 * and sets title from the second message.
 */
package seq;

import java.awt.event.ActionEvent;

public class SyncAction2 extends BaseAction {
    private static SyncAction2 instance;
    /**
     * Kept between calls; when null or empty, performAction prompts again.
     */
    String sessionKey;
    static String title;
    private static final String[] messages;

    // Unpacks the embedded message strings
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = packed.length();
        int segment = 10;
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        while (length > 0) {
            pos++;
            // The same length-prefixed unpacking as in the other actions: the first segment is 10
            // chars, each later length is taken from the char before its segment, and the key is
            // 34.
            decoded[count++] = decode(34, toChars(packed.substring(pos, pos + segment)));
            if ((pos += segment) >= length) {
                break;
            }
            segment = packed.charAt(pos);
        }
        messages = decoded;
        instance = new SyncAction2();
        // Assigned after messages, since it reads slot 1.
        title = messages[1];
    }

    private SyncAction2() {
        super(ActionType.SYNC);
    }

    @Override
    protected void performAction(ActionEvent e) {
		boolean headless = RuntimeFlags.isHeadless();

        // The run state is set to 6 here and is set back to 0 only on the two failure paths below.
        AppRuntime.setRunState(6);

        if (sessionKey == null || sessionKey.length() < 1) {
            sessionKey = new InputPrompt().askInput();
        }

        // A prompt that was cancelled or left empty resets the run state; in headless mode the
        // action ends here.
        if (sessionKey == null || sessionKey.length() < 1) {
            AppRuntime.setRunState(0);
            if (headless) {
                return;
            }
        }

        try {
            sessionKey = PageFetcher.expandList(sessionKey);
            startSync();
        } catch (MessageException2 e2) {
            // Clearing the key makes the next call prompt instead of retrying the same failing
            // value.
            sessionKey = null;
            AppRuntime.setRunState(0);
            reportError(e2);
        }
    }

    private void reportError(MessageException2 e) {
        String title = messages[0];
        String message = e.getMessage();
        // Shown at level 3 with only the exception text.
        AppRuntime.getLogSink().showMessage(message, 3);
    }

    private void startSync() {
        new SyncThread(this, null).start();
    }

    public static SyncAction2 getInstance() {
        return instance;
    }

    /**
     * Single-character input gets an extra XOR with 0x3f before decode.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3f;
        }
        return chars;
    }

    // Decodes an embedded string with a position-dependent XOR mask
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 37;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 39;
                    break;
                case 4:
                    mask = 38;
                    break;
                case 5:
                    mask = 91;
                    break;
                default:
                    mask = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
