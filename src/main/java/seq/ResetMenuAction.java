/*
 * Menu action whose label is computed once when the class loads, and which asks its track panel to
 * prompt for a fraction when fired. Only the base class's name constructor runs, so no other
 * properties are configured and no menu item is built.
 */
package seq;

import java.awt.event.ActionEvent;

class ResetMenuAction extends BaseMenuAction {

	final BaseTrackPanel target;
	private static final String label = loadLabel("");

	public ResetMenuAction(BaseTrackPanel target) {
		super(label);
		this.target = target;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		target.promptFraction();
	}

	private static String loadLabel(String src) {
		char[] buf = src.toCharArray();
		if (buf.length == 1) buf[0] = (char) (buf[0] ^ 72);
		int idx = 0;
		int key = 13;
		while (idx < buf.length) {
			int k = idx % 7;
			int mask;
			switch (k) {
				case 0:
					mask = key ^ 107;
					break;
				case 1:
					mask = key ^ 106;
					break;
				case 2:
					mask = key ^ 17;
					break;
				case 3:
					mask = key ^ 115;
					break;
				case 4:
					mask = key ^ 89;
					break;
				case 5:
					mask = key ^ 82;
					break;
				default:
					mask = key ^ 72;
			}
			buf[idx] = (char) (buf[idx] ^ mask);
			idx++;
		}
		return (new String(buf)).intern();
	}
}
