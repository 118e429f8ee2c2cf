/*
 * A single shared action that runs a forward search with a fixed command string when it fires. The
 * string is built once at class load, and any failure in the search goes to the app's error
 * reporter instead of leaving the handler.
 */
package seq;

import java.awt.event.ActionEvent;

public class CloseAction6 extends ToggleAction {

	/**
	 * Built when the class loads, before the static block that creates the instance, so it is
	 * ready before the action can be fired.
	 */
	static final String command = decodeString110(126, toFlippedChars(""));
	private static CloseAction6 instance;

	// instancia única de la acción
	static {
		instance = new CloseAction6();
	}

	private CloseAction6() {
		super(ActionType.CLOSE6);
	}

	// lanza la búsqueda con el comando de la acción
	public void actionPerformed(ActionEvent event) {

		prepare();
		// Throwable is caught, so errors as well as exceptions from the search are reported rather
		// than reaching the event thread.
		try {
			SearchNavigator.searchForward(command);
		} catch (Throwable x) {
			App.reportError(x);
		}
	}

	public static CloseAction6 getInstance() {
		return instance;
	}

	/**
	 * Each char is XORed with n combined with one of seven constants chosen by its index mod 7.
	 * Index 8, for example, uses the index-1 constant. The result is interned.
	 */
	private static String decodeString110(int n, char[] c) {
		for (int i = 0, n2 = c.length; i < n2; ++i) {
			switch (i % 7) {
			case 0:
				c[i] = (char) (c[i] ^ (n ^ 6));
				break;
			case 1:
				c[i] = (char) (c[i] ^ (n ^ 92));
				break;
			case 2:
				c[i] = (char) (c[i] ^ (n ^ 84));
				break;
			case 3:
				c[i] = (char) (c[i] ^ (n ^ 45));
				break;
			case 4:
				c[i] = (char) (c[i] ^ (n ^ 7));
				break;
			case 5:
				c[i] = (char) (c[i] ^ (n ^ 75));
				break;
			default:
				c[i] = (char) (c[i] ^ (n ^ 107));
			}
		}
		return String.valueOf(c).intern();
	}

	/**
	 * Only a one-char input is changed, XORed with the same constant the decoder uses for index
	 * mod 7 == 6. Longer input is returned as its plain char array.
	 */
	private static char[] toFlippedChars(String str) {
		char[] array = str.toCharArray();
		if (array.length == 1) {
			array[0] ^= 0x6b;
		}
		return array;
	}

}
