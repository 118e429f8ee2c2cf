/*
 * Provides the single SAVE toggle action, which saves the current desktop frame and may then show
 * one fixed message. That message is decoded once with key 12 (the char '\f') before the instance
 * is built.
 */
package seq;

import java.awt.event.ActionEvent;

public class SaveAction2 extends ToggleAction {
	
	private static SaveAction2 instance;
	
	private static final String fallbackText;
	
	static {
	    char chonky = '\f';
	    fallbackText = decode(chonky, unmask(""));
	    instance = new SaveAction2();
	}
	
	private SaveAction2() {
		super(ActionType.SAVE);
		setActive(true);
	}

	public void	actionPerformed(ActionEvent event) {
		// The state is read before beginAction, so the flag reflects the state the event arrived
		// with.
		int flag = ToggleAction.getState();
		beginAction();
		boolean b = flag != 0;
		try {
			ensureReady();
			AbstractDetailPanel p = AppContext.getDesktop().getCurrentFrame();
			// With a frame and a zero flag the handler returns after saving. With a nonzero flag,
			// or with no frame at all, it falls through to the message.
			if (p != null) {
			    p.save();
			    if (!b) {
			        return;
				}
			}
			AppContext.showMessage(fallbackText);
		} catch (Throwable e) {
			AppContext.showError(e);
		}
	}

	public static SaveAction2 getInstance() {
		return instance;
	}

	// A single-character chunk gets an extra mask on its only char.
	private static char[] unmask(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x52;
		}
		return chars;
	}

	// Undoes the position-dependent xor mask of the stored text.
	private static String decode(int key, char[] chars) {
		for (int pos = 0; pos < chars.length; pos++) {
			int mask;
			switch (pos % 7) {
				case 0: mask = 8; break;
				case 1: mask = 71; break;
				case 2: mask = 97; break;
				case 3: mask = 74; break;
				case 4: mask = 117; break;
				case 5: mask = 14; break;
				default: mask = 82; break;
			}
			chars[pos] ^= (key ^ mask);
		}
		return new String(chars).intern();
	}

}
