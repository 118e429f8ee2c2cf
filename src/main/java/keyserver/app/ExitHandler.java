/*
 * Handles a signal from SignalWatcher by logging messages[1], shutting AlignerKeyserver down and
 * exiting the JVM with status zero. In headless mode it first logs messages[0], and if
 * AlignerKeyserver has arguments set it stops there and the process keeps running.
 */
package keyserver.app;

import seq.AppRuntime;
import seq.SignalWatcher;

public class ExitHandler extends SignalWatcher {

	@Override
	protected void onSignal() {
		String[] sentinel = AlignerKeyserver.getArguments();
		if (AppRuntime.isHeadless()) {
			AppRuntime.logLine(messages[0]);
			if (sentinel != null) {
				return;
			}
		}
		AppRuntime.logLine(messages[1]);
		// Shutdown runs before System.exit so that cleanup still happens inside a live JVM.
		AlignerKeyserver.shutdown();
		System.exit(0);
	}

	private static final String[] messages;
	private static char[] toXoredChars(String s) { char[] xa = s.toCharArray(); if (xa.length == 1) { xa[0] = (char) (xa[0] ^ 'f'); }  return xa; }
	private static String decryptString(int k, char[] xa) { for (int x = 0, xLen = xa.length; x < xLen; x++) { xa[x] = (char) (xa[x] ^ k ^ (x % 7 == 0 ? 'g' : x % 7 == 1 ? '\n' : x % 7 == 2 ? 'n' : x % 7 == 3 ? 'p' : x % 7 == 4 ? 30 : x % 7 == 5 ? 'w' : 'f'));	}  return new String(xa).intern(); }

	static { String s = ""; int sLen = "".length(); String[] srcArr = new String[2]; char dataSize = '*'; int srcIdx = 0; int i = -1; java.util.Arrays.fill(srcArr, ""); while (sLen > 0) { i++; srcArr[srcIdx++] = decryptString('T', toXoredChars(s.substring(i, i + dataSize))); if ((i += dataSize) >= sLen) { break; } dataSize = s.charAt(i); }  messages = srcArr; }
}
