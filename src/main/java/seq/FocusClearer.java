package seq;

import java.awt.KeyboardFocusManager;

/** clears the global focus owner */
final class FocusClearer implements Runnable {
    @Override
    public void run() {
	KeyboardFocusManager.
	    getCurrentKeyboardFocusManager().
	    clearGlobalFocusOwner();

    }
}
