/*
 * Timer callback for WindowRaiser: each tick raises the window if it is still set and showing, and
 * counts ticks toward an automatic stop.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RaiseListener implements ActionListener {
	final WindowRaiser raiser;

	private RaiseListener(WindowRaiser raiser) {
		this.raiser = raiser;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (this.raiser.window != null && this.raiser.window.isShowing()) {
			this.raiser.window.toFront();
		}

		this.raiser.ticks++;
		// With WindowRaiser's defaults (80 ms first, then 350 ms) the four ticks fire near 80,
		// 430, 780 and 1130 ms, and then the raiser stops itself.
		if (this.raiser.ticks >= 4) {
			this.raiser.stop();
		}

	}

	RaiseListener(WindowRaiser raiser, EmptyMarkerC marker) {
		this(raiser);
	}
}
