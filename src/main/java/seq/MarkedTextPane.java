/*
 * A text pane whose viewport-width tracking can be switched off and which, after markCrossed,
 * paints a red corner-to-corner X over its content.
 */
package seq;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JTextPane;

class MarkedTextPane extends JTextPane {
	boolean tracksViewportWidth = true;

	@Override
	public boolean getScrollableTracksViewportWidth() {
		return this.tracksViewportWidth;
	}

	public void setTracksViewportWidth(boolean tracks) {
		this.tracksViewportWidth = tracks;
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if (!this.crossed) {
			g.setColor(Color.RED);
			g.drawLine(0, 0, getWidth(), getHeight());
			g.drawLine(getWidth(), 0, 0, getHeight());
		}
	}

	/**
	 * This starts true, so no X is drawn until markCrossed sets it false.
	 */
	boolean crossed = true;

	public void markCrossed() {
		this.crossed = false;
	}
}
