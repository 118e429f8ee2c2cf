/*
 * One-shot Swing timer that is its own listener: 100 ms after it starts, it puts the preview
 * controller into the scroll pane's viewport, if there is a scroll pane.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

class ViewportTimer extends Timer implements ActionListener {
	final PrintPreviewPanel host;

	ViewportTimer(PrintPreviewPanel p) {
		super(100, null);
		host = p;
		Timer t1 = this;
		t1.addActionListener(this);
		Timer t2 = t1;
		t2.setRepeats(false);
	}

	@Override
    public void actionPerformed(ActionEvent ae) {
		if (host.scrollPane != null) {
			host.scrollPane.setViewportView(host.previewController);
		}
	}
}
