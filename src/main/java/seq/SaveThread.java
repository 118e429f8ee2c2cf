/*
 * Background thread that waits for the login to finish starting and then, if connected, opens a
 * new session store, either through a dialog or directly under the document's name in the default
 * directory. Both paths close the current FolderStore from App.getSession() before opening,
 * schedule a SessionRefreshTask and set document.started. A failed direct save falls back to the
 * dialog. The run state becomes 10 once login is no longer starting and is reset to 0 at the end,
 * followed by a view refresh.
 */
package seq;

import java.io.File;
import java.io.IOException;

class SaveThread
    extends Thread
{
    final OpenAction document;
    /**
     * Filled by the static initializer. Static initialization finishes before any instance exists,
     * so the constructor can take the thread name from entry 0.
     */
    private static final String[] messages;
    
    SaveThread(OpenAction r) {
	super(messages[0]);
	document = r;
    }
    
    @Override
    public void run() {
	boolean silentRun = ExportAction3.isHeadless();
	LoginAction lr = LoginAction.getInstance();
	// Polls once a second while login is starting. In headless mode it stops after one pause and
	// never sets run state 10.
	for (;;) {
	    if (lr.isStarting()) {
		pause(1000);
		if (silentRun) { break; }
	    } else {
		AppRuntime.setRunState(10);
		break;
	    }
	}
	if (lr.isConnected()) {
	    // When a prompt is required, headless mode also runs the direct save after the dialog.
	    if (document.session.isPromptRequired()) {
		promptSave();
		if (silentRun) {
		    saveToFile();
		}
	    } else {
		saveToFile();
	    }
	}
	AppRuntime.setRunState(0);
	AppRuntime.refreshView();
    }
    
    private void promptSave() {
	NewFileDialog f = new NewFileDialog(document.frame, document.session);
	boolean isNotInteractive = ExportAction3.isInteractive();
	f.show();
	if (f.isDialogEnabled()) {
	    String session = f.getFileName(), path = f.getFullPath();
	    FolderStore batchSession = App.getSession();
	    batchSession.close();
	    // An IOException goes to the runtime handler and returns early, so started keeps its
	    // earlier value.
	    try {
		batchSession.openNew(session, path, false);
	    } catch (IOException x) {
		AppRuntime.handleException(x);
		return;
	    }
	    OpenAction.openPath(path);
	    postUpdate();
	    document.started = true;
	    if (isNotInteractive) { return; }
	}
	document.started = false;
    }
    
    private void saveToFile() {
	String session = document.getName();
	try {
	    String path = IconLoader.resolvePath(IconLoader.getDefaultDir().getPath());
	    FolderStore batchSession = App.getSession();
	    batchSession.close();
	    // Unlike the dialog path, openNew receives true here.
	    boolean first = true;
	    try {
		batchSession.openNew(session, path, first);
		batchSession.reload();
		if (AppRuntime.getConfig().getBoolean(messages[1], false)) {
		    AppRuntime.printLine(messages[2]);
		}
	    } catch (IOException x) {
		// Rethrown so the outer handler reports the failure and falls back to the dialog.
		throw x;
	    }
	    postUpdate();
	    document.started = true;
	} catch (IOException x) {
	    String s = messages[3];
	    // Shows message 3 at level 3, then prints the exception text with a suffix before opening
	    // the dialog.
	    AppRuntime.getLogSink().showMessage(s, 3);
	    AppRuntime.printLine(x.getMessage()+messages[4]);
	    promptSave();
	}
    }
    
    private void postUpdate() {
	// The refresh is handed to the LayoutHelper scheduler rather than run on this thread.
	LayoutHelper.schedule(new SessionRefreshTask(this));
    }

    private void pause(int millis) {
        try {
            // An interrupt is swallowed, so the polling loop keeps running.
            Thread.sleep(millis);
        } catch(InterruptedException ex) {}
    }
    
    private static char[] toXorChars(final String src) {
		final char[] dst = src.toCharArray();
		// Single-character chunks get an extra XOR before decoding.
		if (dst.length==1) dst[0] ^= 0x78;
		return dst;
	}
    // unpacks the message table from two length-prefixed blocks, each with its own key
    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 16;
        int pos = -1;
        int key = 73;
        boolean lastBlock = false;
        java.util.Arrays.fill(decoded, "");
        // Each pass moves pos past the length character, decodes chunkLength characters into the
        // next slot and reads the character after them as the next length. When the first block
        // runs out, the second block is loaded with key 87, and the loop ends once that block runs
        // out. Slots it never reaches keep the filled default.
        while (packedLength > 0) {
            pos++;
            decoded[count++] = decode(key, toXorChars(packed.substring(pos, pos + chunkLength)));
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 'U';
            pos = -1;
            key = 87;
            lastBlock = true;
        }
        messages = decoded;
    }
    private static String decode(int c, char[] ca) {
        for (int i = 0, len = ca.length; i < len; i++) {
            int mask;
            switch (i % 7) {
                case 0: mask = 115; break;
                case 1: mask = 41; break;
                case 2: mask = 100; break;
                case 3: mask = 47; break;
                case 4: mask = 22; break;
                case 5: mask = 107; break;
                default: mask = 120; break;
            }
            // Each character is XORed with the key combined with a mask chosen by its index modulo
            // 7, so applying the same pass twice restores the input. The result is interned.
            ca[i] = (char) (ca[i] ^ (c ^ mask));
        }
        return new String(ca).intern();
    }
}
