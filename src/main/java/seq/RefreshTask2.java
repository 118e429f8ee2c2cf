/*
 * Clears and repaints the cached state of a snapshot of TracePanels in two passes. The first pass
 * handles panels currently visible and removes them from a working copy. The second pass runs at
 * minimum thread priority over what remains, clearing at most 20 panels in total but repainting
 * only those still visible. A static request counter acts as a generation stamp: each run bumps
 * it, so an older task still looping sees the mismatch and stops.
 */
package seq;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

class RefreshTask2 implements Runnable {
	final Vector<TracePanel> snapshot;
	private int generation;
	final PlaybackController owner;
	private static final String errorPrefix = decryptString(87, xorDecodeChars(""));

	RefreshTask2(PlaybackController owner, Vector<TracePanel> snapshot) {
		this.owner = owner;
		this.snapshot = snapshot;
	}

	@Override
	public void run() {
		// The cap counts clears from both passes: for example, 5 visible panels cleared first
		// leaves room for 15 in the second pass.
		int numToRepaint = 20;
		int visibleRepaint = 0;
		// Bumping the shared counter here makes any earlier task fail its generation check on its
		// next loop test.
		++PlaybackController.requestCount;
		String panelStatus = PlaybackController.currentKey();
		this.generation = PlaybackController.requestCount;
		// Working on a copy keeps iterator.remove from altering the shared snapshot vector.
		Vector<TracePanel> cursor = new Vector<>(this.snapshot);
		String currentKey = panelStatus;
		Iterator iterator = cursor.iterator();

		// First pass: refresh the cells that are currently visible
		while(iterator.hasNext() && this.owner.panel != null && this.owner.panel.isShowing() && this.generation == PlaybackController.requestCount) {
			TracePanel v = (TracePanel)iterator.next();
			if (v != null && this.owner.isCellVisible(v)) {
				Item k = v.getSequence();
				if (k != null || currentKey != null) {
					k.clearState();
					++visibleRepaint;
					if (v != null) {
						v.repaint();
						iterator.remove();
					}
				}
			}

			// With a current key set, the first pass handles at most one panel and the second pass
			// is skipped entirely.
			if (currentKey != null) {
				break;
			}
		}

		Enumeration elements = cursor.elements();
		// Priority 1 is Thread.MIN_PRIORITY; it is not restored before returning, so it stays on
		// whatever thread ran this task.
		Thread.currentThread().setPriority(1);

		// Second pass at low priority for the remaining cells, up to the limit
		while(true) {
			if (elements.hasMoreElements()
					&& currentKey == null
					&& this.owner.panel != null && this.owner.panel.isShowing()
					&& this.generation == PlaybackController.requestCount
					&& visibleRepaint < numToRepaint) {
				TracePanel panel = (TracePanel)elements.nextElement();
				if (panel != null) {
					Item os = panel.getSequence();
					if (os != null || currentKey != null) {
						os.clearState();
						++visibleRepaint;
						if (panel != null && this.owner.isCellVisible(panel)) {
							panel.repaint();
						}
					}
				}

				if (currentKey == null) {
					continue;
				}
			}

			// Logged whenever the panel is gone or hidden at the end, whatever ended the loop.
			if (this.owner.panel == null || !this.owner.panel.isShowing()) {
				System.err.println(errorPrefix + this.owner.panel);
			}

			if (this.generation != PlaybackController.requestCount) {
			}

			return;
		}
	}

	// Single-character strings get an extra XOR before decoding
	private static char[] xorDecodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 28);
		}

		return chars;
	}

	// Decodes an obfuscated string constant with a rotating XOR key
	private static String decryptString(int k, char[] chars) {
		for(int i = 0; i < chars.length; ++i) {
			char key;
			switch (i % 7) {
				case 0:
					key = '_';
					break;
				case 1:
					key = 29;
					break;
				case 2:
					key = 20;
					break;
				case 3:
					key = '8';
					break;
				case 4:
					key = 'z';
					break;
				case 5:
					key = 'a';
					break;
				default:
					key = 28;
			}

			chars[i] = (char)(chars[i] ^ (char)(k ^ key));
		}

		return new String(chars).intern();
	}
}
