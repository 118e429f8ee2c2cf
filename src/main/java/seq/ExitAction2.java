/*
 * A single shared action that fires a forward search with a constant command built at class load.
 * Errors from the search are handed to the app's error reporter.
 */
package seq;

import java.awt.event.ActionEvent;

public class ExitAction2 extends ToggleAction {

	/**
	 * Decoded during static initialization, which runs before the instance is created in the
	 * static block below.
	 */
	static final String command = decodeString111(41, toFlippedChars(""));
	private static ExitAction2 instance;

	// instancia única de la acción
	static {
		instance = new ExitAction2();
	}

	private ExitAction2() {
		super(ActionType.EXIT2);
	}

	// lanza la búsqueda con el comando de la acción
	public void actionPerformed(ActionEvent event) {

		prepare();
		// Catching Throwable keeps any failure inside the search from reaching the caller and
		// sends it to the error reporter.
		try {
			SearchNavigator.searchForward(command);
		} catch (Throwable x) {
			App.reportError(x);
		}
	}

	public static ExitAction2 getInstance() {
		return instance;
	}

	/**
	 * XORs each char with n mixed with a constant picked by position mod 7, so the seven constants
	 * repeat every seven chars, and then interns the string.
	 */
	private static String decodeString111(int n, char[] c) {
		for (int i = 0, n2 = c.length; i < n2; ++i) {
			switch (i % 7) {
			case 0:
				c[i] = (char) (c[i] ^ (n ^ 41));
				break;
			case 1:
				c[i] = (char) (c[i] ^ (n ^ 88));
				break;
			case 2:
				c[i] = (char) (c[i] ^ (n ^ 26));
				break;
			case 3:
				c[i] = (char) (c[i] ^ (n ^ 90));
				break;
			case 4:
				c[i] = (char) (c[i] ^ (n ^ 100));
				break;
			case 5:
				c[i] = (char) (c[i] ^ (n ^ 74));
				break;
			default:
				c[i] = (char) (c[i] ^ (n ^ 119));
			}
		}
		return String.valueOf(c).intern();
	}

	/**
	 * A single char gets an extra XOR with the decoder's last-position constant. Longer strings
	 * pass through as they are.
	 */
	private static char[] toFlippedChars(String str) {
		char[] array = str.toCharArray();
		if (array.length == 1) {
			array[0] ^= 0x77;
		}
		return array;
	}

}
