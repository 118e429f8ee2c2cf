/*
 * A single shared action that, when fired, runs a forward search with a command constant decoded
 * at class load. Any failure goes to the app's error reporter.
 */
package seq;

import java.awt.event.ActionEvent;

public class OpenAction2 extends ToggleAction {

	/**
	 * Assigned before the static block runs, so the instance never sees it unset.
	 */
	static final String command = decodeString108(83, toFlippedChars(""));
	private static OpenAction2 instance;

	// instancia única de la acción
	static {
		instance = new OpenAction2();
	}

	public OpenAction2() {
		super(ActionType.OPEN2);
	}
	
	// lanza la búsqueda con el comando de la acción
	public void actionPerformed(ActionEvent e) {

		prepare();
		// Throwable is caught, so nothing raised by the search escapes the action. It is passed to
		// the error reporter instead.
		try {
			SearchNavigator.searchForward(command);
		} catch (Throwable x) {
			App.reportError(x);
		}
	}

	public static OpenAction2 getInstance() {
		return instance;
	}

	/**
	 * Positions 0, 7, 14 and so on share one constant. Each char is XORed with n mixed with its
	 * position's constant, and the result is interned.
	 */
	private static String decodeString108(int n, char[] c) {
		for (int i = 0, n2 = c.length; i < n2; ++i) {
			switch (i % 7) {
			case 0:
				c[i] = (char) (c[i] ^ (n ^ 14));
				break;
			case 1:
				c[i] = (char) (c[i] ^ (n ^ 94));
				break;
			case 2:
				c[i] = (char) (c[i] ^ (n ^ 18));
				break;
			case 3:
				c[i] = (char) (c[i] ^ (n ^ 25));
				break;
			case 4:
				c[i] = (char) (c[i] ^ (n ^ 82));
				break;
			case 5:
				c[i] = (char) (c[i] ^ (n ^ 32));
				break;
			default:
				c[i] = (char) (c[i] ^ (n ^ 9));
			}
		}
		return String.valueOf(c).intern();
	}

	/**
	 * A length-one input gets an extra XOR with the constant the decoder uses at position 6 of
	 * each group of seven. Other inputs are unchanged.
	 */
	private static char[] toFlippedChars(String str) {
		char[] array = str.toCharArray();
		if (array.length == 1) {
			array[0] ^= 0x09;
		}
		return array;
	}

}
