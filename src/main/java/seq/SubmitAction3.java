/*
 * Provides the single SUBMIT toggle action, which opens a SequencePanel3 for the first one or two
 * selected items. The handler ignores clicks while the application is busy, reads the selection
 * and checks both item sizes against minSize. Only if both pass does it add the new frame to the
 * desktop and make it current. Throwables from any of these steps go to
 * AppRuntime.handleException.
 */
package seq;

import java.awt.event.ActionEvent;

public class SubmitAction3 extends ToggleAction {
	
	private static SubmitAction3 instance;
	
	private final int minSize = 15;
	
	private static final String[] labels;
	  
	static {
	    String[] temp = new String[2];
	    int index = 0;
	    String message = "";
	    int    length = message.length();
	    int    dex = -1;
	    int    incr = 117;
	    java.util.Arrays.fill(temp, "");
	    while (length > 0) {
	        String value = message.substring(dex += 1, dex + incr);
	        temp[index++] = decode(78, unmask(value));
	        if ((dex += incr) >= length) {
	            break;
	        }
	        char chonky = message.charAt(dex);
	        incr = chonky;
	    }
	    labels = temp;
	    instance = new SubmitAction3();
	}
	
	private SubmitAction3() {
		super(ActionType.SUBMIT);
	}

	public void	actionPerformed(ActionEvent event) {
		if (AppContext.isBusy()) {
		    return;
		}
		try {
			beginAction();
			Item[] action = currentSelection();
			if (action == null || action.length < 1) {
			    return;
			}
			Item i = action[0];
			// A single selection pairs the item with itself, and items past the second are
			// ignored.
			Item j = action.length > 1 ? action[1] : i;
			if (isValidPair(i, j)) {
			    submit(i, j);
			}
		} catch (Throwable e) {
			AppRuntime.handleException(e);
			return;
		}
	}
	
	private boolean isValidPair(Item i, Item j) {
	    int a = i.getSize();
	    int b = j.getSize();
	    // Both sizes must reach 15: sizes 20 and 10 show the dialog and return false, so nothing
	    // is submitted.
	    if (a < minSize || b < minSize)
	      new OptionDialog(AppContext.getParentFrame(), labels[1], labels[0], 0, false); 
	    return (a >= minSize && b >= minSize);
	}

	private Item[] currentSelection() {
		Item[] result = null;
		Selection3 sel = AppContext.getSelection();
		if (sel != null) {
			ItemList list = sel.getSelection();
			// An absent selection or an empty list leaves result null, which the caller treats
			// like an empty array.
			if (!list.isEmpty()) {
				result = list.toArray();
			}
		} 
		return result;
	}
	  
	private void submit(Item a, Item b) {
		SequencePanel3 multiAlign = new SequencePanel3(a, b);
		WorkspaceDesktop desktop = AppContext.getDesktop();
		// The frame is handed to addFrameLater before setCurrentFrame names it current.
		desktop.addFrameLater(multiAlign);
		desktop.setCurrentFrame(multiAlign);
	}

	public static SubmitAction3 getInstance() {
		return instance;
	}

	// A single-character chunk gets an extra mask on its only char.
	private static char[] unmask(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x25;
		}
		return chars;
	}

	// Undoes the position-dependent xor mask of the stored labels.
	private static String decode(int key, char[] chars) {
		for (int pos = 0; pos < chars.length; pos++) {
			int mask;
			switch (pos % 7) {
				case 0: mask = 1; break;
				case 1: mask = 118; break;
				case 2: mask = 70; break;
				case 3: mask = 84; break;
				case 4: mask = 7; break;
				case 5: mask = 47; break;
				default: mask = 37; break;
			}
			chars[pos] ^= (key ^ mask);
		}
		return new String(chars).intern();
	}

}
