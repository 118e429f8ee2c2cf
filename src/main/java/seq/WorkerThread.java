/*
 * Runs a print preview on its own thread. run builds a PrintPreviewFrame from the binding, the
 * pageable factory, the options and the owner's job name, then asks the owner to print directly
 * when the frame has exactly one page. A MessageException sets a status and shows a warning using
 * the messages table, and any other Throwable goes to owner.reportError. The finally block
 * releases the frame if one was built and always releases the owner's adapter.
 */
package seq;

import sos.preview.PrintPreviewSupport;

class WorkerThread extends Thread {

    final PrintPreviewSupport.PageableFactory factory;
    final ElementListener options;
    final ListenerBinding context;
    final PrintPreviewPanel2 owner;

    WorkerThread(PrintPreviewPanel2 b, ListenerBinding c, PrintPreviewSupport.PageableFactory f, ElementListener h) {
        super();
        owner = b;
        context = c;
        factory = f;
        options = h;
    };

    @Override
    public void run() {
        // It starts as null so the finally block can tell whether construction got far enough to
        // need a release.
        PrintPreviewFrame frame = null;
        try {
            frame = new PrintPreviewFrame(context, factory, options, owner.jobName);
            if (frame.getPageCount() == 1)
                owner.doPrint();

        } catch (keyserver.MessageException mex) {
            App.getLogger().setStatus(messages[0], true);
            App.showWarning(messages[1]);
        } catch (Throwable e) {
            owner.reportError(e);
        } finally {
            if (frame != null)
                frame.release();
            owner.releaseAdapter();
        }
    };

    /**
     * Filled once by the static block below with two entries unpacked from a length-prefixed
     * packed string using key 62.
     */
    private static final String[] messages;

    // the packed string holds each message prefixed by its length
    static {
        String[] decoded = new String[2];
        int n = 0;
        String packed = "";
        int length = packed.length();
        char partLength = '\u001a';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        // Each pass takes partLength chars after pos and decodes them, and the char at the new pos
        // becomes the next part's length; the loop ends once pos reaches the end.
        while (length > 0) {
            pos++;
            decoded[n++] = decodeString(62, toXorChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= length)
                break;
            partLength = packed.charAt(pos);
        }
        messages = decoded;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();

        // A single-character part gets one extra XOR with a fixed value.
        if (chars.length == 1)
            chars[0] ^= 83;

        return chars;

    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++)
        {
            // Each char is XORed with the key and with a value picked by its index modulo 7, and
            // the result is interned.
            chars[i] ^= key ^ switch (i % 7)
            {
                case 0 -> 70;
                case 1 -> 50;
                case 2 -> 107;
                case 3 -> 97;
                case 4 -> 10;
                case 5 -> 4;
                default -> 83;
            };

        }

        return new String(chars).intern();
    }
};
