/*
 * Provides a shared action that runs a verbose level-1 search with whatever query is already set,
 * unless the current node is a ColumnSettings. A message decoded once at class load is shown when
 * the node is a ColumnSettings, or after the search if the flagged state was not set at the start.
 */
package seq;

import java.awt.event.ActionEvent;

public class SkipRegistrationAction extends SearchCommand {

	private static SkipRegistrationAction instance;
	/**
	 * Declared before the static block that creates the instance, so it is decoded first.
	 */
	private static final String key = decodeString106(2, toXorChars67(""));

	private SkipRegistrationAction() {

		super(ActionType.SKIP_REGISTRATION);
	}

	public void actionPerformed(ActionEvent e) {

		boolean flagged = SearchCommand.isFlagged();
		if (! (currentNode() instanceof ColumnSettings)) {
			setVerbose(true);
			setLevel(1);
			runSearch();
			if (flagged)
				return;
		}
		App.getMessenger().showMessage(key, 3);
	}

	public static SkipRegistrationAction getInstance() {
		return instance;
	}

	static {
		instance = new SkipRegistrationAction();
	}

	/**
	 * True only when the query is non-null and non-empty.
	 */
	public boolean isActivated() {

		String text = getQuery();
		return text != null && ! text.equals("");
	}

	private static char[] toXorChars67(String value) {
		char[] cs = value.toCharArray();
		if (cs.length == 1)
			cs[0] ^= 40;
		return cs;
	}

	/**
	 * XORs each char in place with xor ^ key, the key repeating every seven positions, then
	 * returns the interned string.
	 */
	private static String decodeString106(int xor, char[] bytes) {
		int len = bytes.length;
		for (int i = 0; i < len; ++i) {
			int key;
			switch(i % 7) {
				case 0: key = 53; break;
				case 1: key = 33; break;
				case 2: key = 72; break;
				case 3: key = 60; break;
				case 4: key = 65; break;
				case 5: key = 51; break;
				default: key = 40; break;
			}
			bytes[i] ^= xor ^ key;
		}
		String result = new String(bytes);
		return result.intern();
	}
}
