/*
 * A single shared action that fires a forward search with a fixed command decoded when the class
 * loads. Any failure is caught and handed to the app's error reporter.
 */
package seq;

import java.awt.event.ActionEvent;

public class ReplaceAction extends ToggleAction {

	/**
	 * Private and decoded at load, ahead of the static block that builds the instance.
	 */
	private static final String command = decodeString113(112, toFlippedChars(""));
	private static ReplaceAction instance;

	// instancia única de la acción
	static {
		instance = new ReplaceAction();
	}

	private ReplaceAction() {
		super(ActionType.REPLACE);
	}

	// lanza la búsqueda con el comando de la acción
	public void actionPerformed(ActionEvent event) {

		prepare();
		// Catching Throwable keeps every failure of the search inside this handler and routes it
		// to the error reporter.
		try {
			SearchNavigator.searchForward(command);
		} catch (Throwable x) {
			App.reportError(x);
		}
	}

	public static ReplaceAction getInstance() {
		return instance;
	}

	/**
	 * For each char, the index mod 7 picks one of seven constants, and the char is XORed with n
	 * combined with it. The result is interned, so equal results share one String.
	 */
	private static String decodeString113(int n, char[] c) {
		for (int i = 0, n2 = c.length; i < n2; ++i) {
			switch (i % 7) {
			case 0:
				c[i] = (char) (c[i] ^ (n ^ 7));
				break;
			case 1:
				c[i] = (char) (c[i] ^ (n ^ 9));
				break;
			case 2:
				c[i] = (char) (c[i] ^ (n ^ 52));
				break;
			case 3:
				c[i] = (char) (c[i] ^ (n ^ 43));
				break;
			case 4:
				c[i] = (char) (c[i] ^ (n ^ 18));
				break;
			case 5:
				c[i] = (char) (c[i] ^ (n ^ 54));
				break;
			default:
				c[i] = (char) (c[i] ^ (n ^ 68));
			}
		}
		return String.valueOf(c).intern();
	}

	/**
	 * The extra XOR applies only to one-char input and uses the decoder's index-6 constant. Any
	 * other length is returned as is.
	 */
	private static char[] toFlippedChars(String str) {
		char[] array = str.toCharArray();
		if (array.length == 1) {
			array[0] ^= 0x44;
		}
		return array;
	}

}
