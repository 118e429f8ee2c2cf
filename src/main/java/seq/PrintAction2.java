/*
 * A single shared action that runs a forward search with a constant command when fired. The
 * command is decoded once at class load, and failures are sent to the app's error reporter.
 */
package seq;

import java.awt.event.ActionEvent;

public class PrintAction2 extends ToggleAction {

	/**
	 * Initialized in textual order before the instance's static block, so it exists before the
	 * first actionPerformed.
	 */
	static final String command = decodeString112(115, toFlippedChars(""));
	private static PrintAction2 instance;

	// instancia única de la acción
	static {
		instance = new PrintAction2();
	}

	public PrintAction2() {
		super(ActionType.PRINT2);
	}

	// lanza la búsqueda con el comando de la acción
	public void actionPerformed(ActionEvent event) {

		prepare();
		// Any Throwable from the search, errors included, is reported rather than propagated.
		try {
			SearchNavigator.searchForward(command);
		} catch (Throwable x) {
			App.reportError(x);
		}
	}

	public static PrintAction2 getInstance() {
		return instance;
	}

	/**
	 * Uses seven constants cycled by index mod 7, so index 9 uses the index-2 one. Each char is
	 * XORed with n combined with that constant, then the string is interned.
	 */
	private static String decodeString112(int n, char[] c) {
		for (int i = 0, n2 = c.length; i < n2; ++i) {
			switch (i % 7) {
			case 0:
				c[i] = (char) (c[i] ^ (n ^ 110));
				break;
			case 1:
				c[i] = (char) (c[i] ^ (n ^ 18));
				break;
			case 2:
				c[i] = (char) (c[i] ^ (n ^ 101));
				break;
			case 3:
				c[i] = (char) (c[i] ^ (n ^ 9));
				break;
			case 4:
				c[i] = (char) (c[i] ^ (n ^ 64));
				break;
			case 5:
				c[i] = (char) (c[i] ^ (n ^ 61));
				break;
			default:
				c[i] = (char) (c[i] ^ (n ^ 102));
			}
		}
		return String.valueOf(c).intern();
	}

	/**
	 * Only a one-char string is changed, by XOR with the decoder's index-6 constant.
	 */
	private static char[] toFlippedChars(String str) {
		char[] array = str.toCharArray();
		if (array.length == 1) {
			array[0] ^= 0x66;
		}
		return array;
	}

}
