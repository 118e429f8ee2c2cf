/*
 * Creates a new named folder in the session from a name that the user chooses. performAction keeps
 * prompting until the session's name resolver accepts the name or the user cancels. saveAs then
 * builds a Document2 of size 8000 with that name, flushes it into the session and stores it in the
 * resolver at the index the resolver gives for the name. The starting name and the prompt texts
 * come from a three-entry table decoded in the static block.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class SaveAsAction extends BaseAction {
	private static SaveAsAction instance;
	private static final String[] strings;

	// Decodes the packed string table, then creates the shared instance.
	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int length = ""
				.length();
		char chunkLength = '\n';
		int pos = -1;
		java.util.Arrays.fill(decoded, "");
		while (length > 0) {
			pos++;
			String value = xorDecode(109, xorChars(packed.substring(pos, pos + chunkLength)));
			decoded[count++] = value;
			if ((pos += chunkLength) >= length) {
				break;
			}
			chunkLength = packed.charAt(pos);
		}
		strings = decoded;
		instance = new SaveAsAction();
	}

	private SaveAsAction() {
		super(ActionType.SAVE_AS);
	}

	public static SaveAsAction getInstance() {
		return instance;
	}

	@Override
	protected void performAction(ActionEvent event) {
		String token = AppController.currentToken();
		FolderStore session = App.getSession();
		String guard = token;
		ItemStore resolver = session.getNameResolver();

		try {
			boolean done = false;
			boolean cancelled = false;
			// The first prompt starts from the table's default name. Later prompts start from the
			// last rejected name.
			String name = strings[0];

			try {
				// Prompt until an accepted name is entered or the dialog is cancelled.
				while (!done) {
					if (guard != null || cancelled) {
						break;
					}

					name = this.promptForName(name, session);
					// A null result means the dialog was cancelled; the loop then exits on its
					// next pass, and saveAs is skipped.
					if (name == null) {
						cancelled = true;
						continue;
					}

					// A rejected name loops back to the prompt, and the next suggestion is built
					// from that name.
					if (!resolver.isAvailable(name, App.getMainFrame2())) {
						continue;
					}

					done = true;
				}
			} catch (Throwable e) {
				throw rethrow(e);
			}

			try {
				if (!cancelled) {
					this.saveAs(name, session);
				}
			} catch (Throwable e) {
				throw rethrow(e);
			}
		} catch (Throwable e) {
			App.handleException(e);
		}

	}

	/**
	 * Public, so it can be called without the prompt. The folder is flushed before its position is
	 * looked up, and store receives whatever index resolver.indexOf returns for the name.
	 */
	public void saveAs(String name, FolderStore session) {
		Document2 folder = new Document2(0);
		folder.setSize(8000);
		String token = AppController.currentToken();
		folder.setName(name);
		session.flushFolder(folder, false);
		ItemStore resolver = session.getNameResolver();
		String guard = token;
		int position = resolver.indexOf(name);
		resolver.store(folder, position, false);
		if (guard != null) {
			boolean disabled = ListenerHub.isDisabled();
			ListenerHub.setDisabled(disabled);
		}

	}

	private String promptForName(String name, FolderStore session) {
		String suggestion = session.getNameResolver().suggest(name, true);
		JFrame frame = App.getMainFrame2();
		String[] table = strings;
		String message = table[1];
		String title = table[2];
		// Message type -1 is plain and there is no choice list, so the dialog shows a free text
		// field prefilled with the suggestion. It returns null on cancel.
		Object result = JOptionPane.showInputDialog(frame, message, title, -1, null, null, suggestion);
		BaseDialog.pauseBriefly();
		return (String) result;
	}

	/**
	 * Returns its argument unchanged, so throw rethrow(e) rethrows e to the enclosing catch, which
	 * reports it through handleException.
	 */
	private static Throwable rethrow(Throwable e) {
		return e;
	}

	/**
	 * Only a chunk of exactly one char is XORed with 0x3d.
	 */
	private static char[] xorChars(String s) {
		char[] chars = s.toCharArray();

		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x3d);
		}

		return chars;
	}

	/**
	 * Same XOR scheme, with this class's own masks. Each position uses seed ^ mask, and the mask
	 * repeats every seven chars.
	 */
	private static String xorDecode(int seed, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;

			switch (index % 7) {
				case 0:
					mask = 23;
					break;
				case 1:
					mask = 72;
					break;
				case 2:
					mask = 21;
					break;
				case 3:
					mask = 4;
					break;
				case 4:
					mask = 79;
					break;
				case 5:
					mask = 25;
					break;
				default:
					mask = 61;
			}

			chars[index] = (char) (chars[index] ^ (seed ^ mask));
		}

		return new String(chars).intern();
	}

}
