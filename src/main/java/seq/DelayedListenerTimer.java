/*
 * One-shot Swing timer that fires a ToolbarActionListener for the given panel 100 ms after it
 * starts.
 */
package seq;

import javax.swing.Timer;

class DelayedListenerTimer extends Timer {
	final DataPanel host;

	DelayedListenerTimer(DataPanel panel) {
		super(100, null);
		host = panel;
		Timer t1 = this;
		t1.addActionListener(new ToolbarActionListener(panel, null));
		Timer t2 = t1;
		t2.setRepeats(false);
	}
}
