/*
 * Two static helpers for wheel handling. installReflective loads two classes named in lookupNames
 * and calls a method of the second through reflection, reporting success as a boolean.
 * isZoomModifier returns whether Ctrl, Shift or Alt is held, inverted by the runtime config. A
 * static block fills lookupNames from length-prefixed chunks passed through toKeyChars and
 * decrypt.
 */
package seq;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WheelListenerInstaller {
	private static final String[] lookupNames;
	static {
		String[] db;
		int idx0, idx1, idx2;
		String s0, encrypted = "";
		int idx6;
		int len1 = encrypted.length();
		// The first chunk is 30 chars long, and each later length is the char right after the
		// previous chunk. Every chunk is decoded with key 76 into the next of db's two slots.
		idx6 = 30;
		idx2 = -1;
		idx0 = 76;
		idx1 = 0;
		db = new String[2];
		java.util.Arrays.fill(db, "");
		while (len1 > 0) {
			// Decryption
			String cryptmiddle1 = encrypted.substring(++idx2, idx2 + idx6);
			s0 = decrypt(idx0, toKeyChars(cryptmiddle1));
			db[idx1++] = s0;
			if ((idx2 += idx6) >= len1) {
				break;
			}
			idx6 = encrypted.charAt(idx2);
		}
		lookupNames = db;
	}

	public static boolean installReflective(Component target, WheelScrollHandler handler) {
		try {
			String[] db = lookupNames;

			// Loading the first class only checks that it is present. If it is absent, the
			// Throwable handler leads to a false result.
			Class.forName(db[0]);

			Method method = Class.forName(db[1]).getMethod("",
					Component.class, WheelScrollHandler.class);

			try {
				// An exception raised inside the invoked method is unwrapped and rethrown. A
				// SecurityException is reported through App.reportError, any other Throwable is
				// ignored, and both cases return false.
				method.invoke(handler, target, handler);
				return true;
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
		} catch (SecurityException e) {
			App.reportError(e);
		} catch (Throwable t) {
			// nothing
		}
		return false;
	}

	public static boolean isZoomModifier(int modifiers) {
		// Both the extended DOWN_MASK bits and the older modifier bits are tested, so either style
		// of modifiers value counts. For example, Ctrl alone gives true.
		boolean wantsZoom = ((modifiers & InputEvent.CTRL_DOWN_MASK) > 0)
				|| ((modifiers & InputEvent.CTRL_MASK) > 0)
				|| ((modifiers & InputEvent.SHIFT_DOWN_MASK) > 0)
				|| ((modifiers & InputEvent.SHIFT_MASK) > 0)
				|| ((modifiers & InputEvent.ALT_DOWN_MASK) > 0)
				|| ((modifiers & InputEvent.ALT_MASK) > 0);
		// When the config reports inverted, the result flips: plain wheel movement gives true and
		// modifier-held movement gives false.
		boolean isSwapped = AppRuntime.getConfig().isInverted();

		try {
			if (isSwapped) {
				wantsZoom = !wantsZoom;
			}

			return wantsZoom;
		} catch (SecurityException err) {
			throw err;
		}
	}

	/**
	 * A single-character input is also XORed with 97. Other lengths pass through unchanged.
	 */
	private static char[] toKeyChars(String crypted) {
		char[] cr;

		cr = crypted.toCharArray();
		if (cr.length == 1)
			cr[0] = (char) (cr[0] ^ 97);

		return cr;
	}

	/**
	 * XORs each char, in place, with the key and with a value chosen by position modulo 7, then
	 * interns the result.
	 */
	private static String decrypt(int TYPE_KEY, char[] crypted) {
		int enigma, TABLE = 0;
		char m;

		// Decryption
		while (crypted.length > TABLE) {
			m = crypted[TABLE];
			switch (TABLE % 7) {
			case 0:
				enigma = 119;
				break;
			case 1:
				enigma = 54;
				break;
			case 2:
				enigma = 125;
				break;
			case 3:
				enigma = 68;
				break;
			case 4:
				enigma = 59;
				break;
			case 5:
				enigma = 102;
				break;
			default:
				enigma = 97;
			}
			m = (char) (m ^ TYPE_KEY ^ enigma);
			crypted[TABLE++] = m;
		}

		return new String(crypted).intern();
	}
}
