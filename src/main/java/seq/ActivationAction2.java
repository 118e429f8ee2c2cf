/*
 * Provides a single shared action that asks for search options in a dialog and then runs a
 * non-verbose search with them. actionPerformed drives the flow: runDialog copies the dialog's
 * choices into the inherited search settings or throws, and the inherited runSearch then uses
 * those settings. The messages it shows come from a table that is built once when the class loads.
 */
package seq;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import keyserver.DefaultMessageException;

public class ActivationAction2 extends SearchCommand {

	private static ActivationAction2 instance;
	/**
	 * Filled by the first static block, which runs before the block that creates the instance, so
	 * the table is ready before getInstance can return anything.
	 */
	private static final String[] strings;

	/*
	 * Unpacks the encoded message strings; each chunk is preceded by its length.
	 */
	static {
		// Every slot is set to "" below, so a slot that no chunk fills yields an empty string
		// rather than null.
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int length = packed.length();
		char chunk = '4';
		// Starts at -1 so the first pos++ lands on index 0; on later passes, pos++ steps over the
		// length character read at the end of the previous pass.
		int pos = -1;
		java.util.Arrays.fill(decoded, "");
		while (length > 0) {
			pos++;
			decoded[count++] = decodeString105(100, toXorChars66(packed.substring(pos, pos + chunk)));
			// The position moves past the chunk just decoded; reaching the end stops the loop,
			// otherwise the character there gives the next chunk's length.
			if ((pos += chunk) >= length)
				break;
			chunk = packed.charAt(pos);
		}
		strings = decoded;
	}

	/**
	 * Private constructor for singleton design pattern.
	 */
	private ActivationAction2() {

		super(ActionType.ACTIVATION2);
	}

	public void actionPerformed(ActionEvent e) {

		boolean wasDisabled = SearchCommand.isDisabled();
		if (! (currentNode() instanceof ColumnSettings)) {
			try {
				runDialog();
				setVerbose(false);
				runSearch();
				return;
			} catch (DefaultMessageException ex) {
				// The exception's own text is ignored here; the message below is shown only if the
				// shared disabled flag was already set when the action began.
				if (! wasDisabled)
					return;
			}
		}
		// Reached directly when the current node is a ColumnSettings.
		App.getMessenger().showMessage(strings[0], 3);
	}

	public static ActivationAction2 getInstance() {
		return instance;
	}

	static {
		instance = new ActivationAction2();
	}

	private void runDialog() throws DefaultMessageException {

		boolean wasDisabled = SearchCommand.isDisabled();
		AbstractDetailPanel panel = App.getWorkspace().getActivePanel();
		Frame frame = panel.getParentFrame();
		OptionsDialog3 dialog = new OptionsDialog3(frame, panel);
		dialog.show();
		// Settings are copied only when the dialog reports isDefault; any other outcome, and a
		// confirmed dialog while the disabled flag was set, ends in the exception, so
		// actionPerformed skips the search.
		if (dialog.isDefault()) {
			setQuery(dialog.getText());
			setLevel(dialog.getModeIndex());
			setState2(dialog.getSelectedMode());
			setIgnoreCase(dialog.isFlagSet());
			setStartOffset(dialog.getSelectedSize());
			if (! wasDisabled)
				return;
		}
		throw new DefaultMessageException(strings[1]);
	}

	/**
	 * Only a one-character array gets this extra XOR with 100 before decoding.
	 */
	private static char[] toXorChars66(String value) {
		char[] cs = value.toCharArray();
		if (cs.length == 1)
			cs[0] ^= 100;
		return cs;
	}

	/**
	 * XORs each char in place with xor ^ key, where key repeats every seven positions, and returns
	 * the interned result.
	 */
	private static String decodeString105(int xor, char[] bytes) {
		int len = bytes.length;
		for (int i = 0; i < len; ++i) {
			int key;
			switch(i % 7) {
				case 0: key = 62; break;
				case 1: key = 1; break;
				case 2: key = 43; break;
				case 3: key = 15; break;
				case 4: key = 15; break;
				case 5: key = 31; break;
				default: key = 100; break;
			}
			bytes[i] ^= xor ^ key;
		}
		String result = new String(bytes);
		return result.intern();
	}
}
