/*
 * Brings a window to the front repeatedly on a Swing timer: first after 80 ms, then every delay
 * milliseconds (350 by default). It runs until stop is called or RaiseListener stops it after four
 * ticks.
 */
package seq;

import java.awt.Window;

import javax.swing.Timer;

public class WindowRaiser {
	Window window;
	private Timer timer;
	int ticks = 0;

	public WindowRaiser(Window window) {
		this(window, 350);
	}

	public WindowRaiser(Window window, int delay) {
		this.window = window;
		this.timer = new Timer(delay, null);
		this.timer.setInitialDelay(80);
		this.timer.setRepeats(true);
		this.timer.addActionListener(new RaiseListener(this, null));
		this.timer.start();
	}

	public void stop() {
		this.timer.stop();
		// Clearing the window makes any tick that is already queued skip toFront, since
		// RaiseListener checks for null.
		this.window = null;
	}
}
