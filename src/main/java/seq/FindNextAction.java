/*
 * A single shared action that moves the search range from the current item of the document set,
 * starting from the item's end index when going forward or its start index when going back.
 * Running before the search command is initialized, or with no current item, raises an empty-state
 * error. A negative start index only beeps.
 */
package seq;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

public class FindNextAction extends ToggleAction {

	/**
	 * Built once at load by the same char decoding the other actions use, and reused for both
	 * empty-state errors.
	 */
	private static final String errorMessage = decodeString107(49, toFlippedChars(""));
	private static FindNextAction instance;

	// instancia única de la acción
	static {
		instance = new FindNextAction();
	}

	public FindNextAction() {
		super(ActionType.FIND_NEXT);			
	}

	// mueve la selección hacia delante
	public void actionPerformed(ActionEvent event) {

		prepare();
		moveCursor(true);
	}

	public static FindNextAction getInstance() {
		return instance;
	}

	protected void moveCursor(boolean forward) {
		// Read before the lookups. When it is set, the error is thrown only after the item and its
		// block have already been fetched.
		boolean suppressed = SearchCommand.isUninitialized();
		try {
			Selection3 docs = App.getDocumentSet();
			if (docs.hasItem()) {
				Item item = docs.getItem();
				Document2 doc = App.getSession().blockOf(item);
				if (suppressed) {
					throw new keyserver.EmptyException(errorMessage);
				}
				if (!doc.hasContent()) {
					// A block without content is passed on as null, so applyRange gets no block
					// for it.
					doc = null;
				}
				// For an item with start 10, end 15 and length 5, going forward gives start2 15
				// and an end argument of 20.
				int start2 = forward ? item.getEndIndex() : item.getStartIndex();
				if (start2 < 0) {
					// A negative index ends the call with a beep and no range change.
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				SearchNavigator.applyRange(doc, item, start2 + item.getLength(), start2);
			} else {
				throw new keyserver.EmptyException(errorMessage);
			}
		} catch (Throwable e) {
			// Both EmptyException throws above land here too, so callers never see an exception
			// from this method.
			App.reportError(e);
		}
	}

	/**
	 * Each char is XORed with n combined with one of seven constants chosen by its index mod 7.
	 * The decoded string is interned.
	 */
	private static String decodeString107(int n, char[] c) {
		for (int i = 0, n2 = c.length; i < n2; ++i) {
			switch (i % 7) {
			case 0:
				c[i] = (char) (c[i] ^ (n ^ 63));
				break;
			case 1:
				c[i] = (char) (c[i] ^ (n ^ 43));
				break;
			case 2:
				c[i] = (char) (c[i] ^ (n ^ 21));
				break;
			case 3:
				c[i] = (char) (c[i] ^ (n ^ 57));
				break;
			case 4:
				c[i] = (char) (c[i] ^ (n ^ 61));
				break;
			case 5:
				c[i] = (char) (c[i] ^ (n ^ 76));
				break;
			default:
				c[i] = (char) (c[i] ^ (n ^ 32));
			}
		}
		return String.valueOf(c).intern();
	}

	/**
	 * Only a one-char array is altered, by XOR with the decoder's constant for index mod 7 == 6.
	 */
	private static char[] toFlippedChars(String str) {
		char[] array = str.toCharArray();
		if (array.length == 1) {
			array[0] ^= 0x20;
		}
		return array;
	}

}
