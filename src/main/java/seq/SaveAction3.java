/*
 * A single shared action that, when fired, runs a forward search with a command built at class
 * load. Errors raised by the search are reported through the app's error reporter.
 */
package seq;

import java.awt.event.ActionEvent;

public class SaveAction3 extends ToggleAction {

	/**
	 * Decoded in the static initializer sequence before the instance is created.
	 */
	static final String command = decodeString109(99, toFlippedChars(""));
	private static SaveAction3 instance;

	// instancia única de la acción
	static {
		instance = new SaveAction3();
	}

	public SaveAction3() {
		super(ActionType.SAVE3);
	}

	// lanza la búsqueda con el comando de la acción
	public void actionPerformed(ActionEvent e) {

		prepare();
		// Throwable is caught so that no failure from the search leaves the action. It is reported
		// instead.
		try {
			SearchNavigator.searchForward(command);
		} catch (Throwable x) {
			App.reportError(x);
		}
	}

	public static SaveAction3 getInstance() {
		return instance;
	}

	/**
	 * Each char is XORed with n mixed with the constant for its index mod 7, so index 7 uses the
	 * index-0 constant again. The decoded string is interned.
	 */
	private static String decodeString109(int n, char[] c) {
		for (int i = 0, n2 = c.length; i < n2; ++i) {
			switch (i % 7) {
			case 0:
				c[i] = (char) (c[i] ^ (n ^ 11));
				break;
			case 1:
				c[i] = (char) (c[i] ^ (n ^ 69));
				break;
			case 2:
				c[i] = (char) (c[i] ^ (n ^ 24));
				break;
			case 3:
				c[i] = (char) (c[i] ^ (n ^ 42));
				break;
			case 4:
				c[i] = (char) (c[i] ^ (n ^ 39));
				break;
			case 5:
				c[i] = (char) (c[i] ^ (n ^ 84));
				break;
			default:
				c[i] = (char) (c[i] ^ (n ^ 93));
			}
		}
		return String.valueOf(c).intern();
	}

	/**
	 * Only a length-one array is flipped, by XOR with the same constant the decoder uses at index
	 * mod 7 == 6.
	 */
	private static char[] toFlippedChars(String str) {
		char[] array = str.toCharArray();
		if (array.length == 1) {
			array[0] ^= 0x5d;
		}
		return array;
	}
}
