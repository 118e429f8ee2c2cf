/*
 * Sends key presses to NameDialog's handler for whichever of its two fields raised the event.
 */
package seq;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** adapter for processing keypresses in nameDialog.
*/
class KeyDispatcher extends KeyAdapter {
    final NameDialog handler;
    KeyDispatcher(NameDialog dialog) {
	handler = dialog;
    }
    @Override
    public void keyPressed(KeyEvent e) {
	int[] flags = StateFlags.getFlags();
	Object target = e.getSource();
	if (target == handler.firstField) {
	    handler.onFirstFieldEnter(e);
	    // Non-null flags end the method right after the first-field handler runs.
	    if (flags != null) {
		return;
	    }
	    }
	if (target == handler.nameField) {
	     handler.onNameFieldEnter(e);
	}

    }
}
