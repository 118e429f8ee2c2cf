/*
 * Detaches the folders currently selected in the session as one batch, through a single shared
 * action instance. performAction reads the selection and passes it to canProcess, which prints a
 * table message to standard error and stops at the first folder that is not ready or has a level
 * above zero. If every folder passes, detachAll detaches each one and then sends an event with
 * code 53 to the key-info view. The static block fills the message table before it creates the
 * instance.
 */
package seq;

import java.awt.event.ActionEvent;

public class BatchAction extends BaseAction {
	private static BatchAction instance;
	private static final String[] strings;

	// Decodes the packed string table, then creates the shared instance.
	static {
		// Every slot starts as an empty string, so a slot that no chunk fills still holds a
		// non-null value.
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int length = ""
				.length();
		char chunkLength = '\u0016';
		int pos = -1;
		java.util.Arrays.fill(decoded, "");
		while (length > 0) {
			// Each chunk follows the length char that precedes it, so pos steps past that char
			// first; the first chunk's length is the constant set above.
			pos++;
			String value = xorDecode(117, xorChars(packed.substring(pos, pos + chunkLength)));
			decoded[count++] = value;
			if ((pos += chunkLength) >= length) {
				break;
			}
			chunkLength = packed.charAt(pos);
		}
		strings = decoded;
		// Created last, so the string table is complete before the constructor runs.
		instance = new BatchAction();
	}

	private BatchAction() {
		super(ActionType.BATCH);
	}

	public static BatchAction getInstance() {
		return instance;
	}

	@Override
	protected void performAction(ActionEvent event) {
		FolderStore session = App.getSession();

		try {
			Document2[] folders = session.getSelectedFolders();
			if (!this.canProcess(folders)) {
				System.err.println(strings[2]);
				return;
			}
			this.detachAll(folders);
		} catch (Throwable e) {
			App.handleException(e);
		}

	}

	/**
	 * Returns false for a null or empty array. Otherwise it checks folders in order and rejects at
	 * the first failure; for example, levels 0, 0, 2 fail at the third folder, after two folders
	 * have passed.
	 */
	private boolean canProcess(Document2[] folders) {
		String token = AppController.currentToken();
		if (folders == null || folders.length < 1) {
			return false;
		} else {
			for (int index = 0; index < folders.length; ++index) {
				boolean ready = folders[index].isReady();

				if (token != null) {
					return ready;
				}
				if (!ready) {
					System.err.println(strings[0] + folders[index]);
					return false;
				}

				if (folders[index].getLevel() > 0) {
					System.err.println(strings[1] + folders[index]);
					return false;
				}
			}

			return true;
		}
	}

	private void detachAll(Document2[] folders) {
		String token = AppController.currentToken();
		FolderStore session = App.getSession();
		String guard = token;
		int index = 0;

		while (index < folders.length) {
			session.detachFolder(folders[index], true);
			++index;
			if (guard != null) {
				return;
			}
		}

		ColumnSettings keyInfo = App.getKeyInfo();
		Event notification = new Event(53);
		keyInfo.handleEvent(null, notification);
	}

	/**
	 * Only a chunk of exactly one char gets an extra XOR with 0x49; longer chunks come back
	 * unchanged.
	 */
	private static char[] xorChars(String s) {
		char[] chars = s.toCharArray();

		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x49);
		}

		return chars;
	}

	/**
	 * Each char is XORed with seed ^ mask, and the mask repeats every seven positions, so index 7
	 * uses the same mask as index 0. Interning lets equal decoded strings share one instance.
	 */
	private static String xorDecode(int seed, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;

			switch (index % 7) {
				case 0:
					mask = 90;
					break;
				case 1:
					mask = 96;
					break;
				case 2:
					mask = 5;
					break;
				case 3:
					mask = 96;
					break;
				case 4:
					mask = 40;
					break;
				case 5:
					mask = 55;
					break;
				default:
					mask = 73;
			}

			chars[index] = (char) (chars[index] ^ (seed ^ mask));
		}

		return new String(chars).intern();
	}

}
