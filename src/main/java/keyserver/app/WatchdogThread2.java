/*
 * Daemon thread that asks the TimeSync singleton to synchronise time when it runs. If Environment
 * reports a failure, it calls handleFailure first and skips the sync when AlignerKeyserver has
 * arguments set. Any Throwable from these steps is logged with messages[0] and not rethrown, so
 * the thread ends quietly.
 */
package keyserver.app;

import keyserver.TimeSync;

import seq.AppRuntime;
import seq.Environment;

class WatchdogThread2 extends Thread {

	final AlignerKeyserver owner;

	/**
	 * The thread is named messages[1]; as a daemon it does not keep the JVM alive.
	 */
	WatchdogThread2(AlignerKeyserver owner) {
		super(messages[1]);
		this.owner = owner;
		this.setDaemon(true);
	}

	@Override
	public void run() {
		// Arguments are read once, before any sync work starts.
		String[] arr = AlignerKeyserver.getArguments();
		try {
			TimeSync sync = TimeSync.getInstance();
			if (Environment.hasFailed()) {
				sync.handleFailure();
				if (arr != null) {
					return;
				}
			}
			sync.syncTime();
		} catch (Throwable e) {
			AppRuntime.logException(messages[0], e);
		}
	}

	private static final String[] messages;
	private static char[] toXoredChars(String s) { char[] xa = s.toCharArray(); if (xa.length == 1) { xa[0] = (char) (xa[0] ^ 'X'); }  return xa; }
	private static String decryptString(int k, char[] xa) { for (int x = 0, xLen = xa.length; x < xLen; x++) { xa[x] = (char) (xa[x] ^ k ^ (x % 7 == 0 ? 'M' : x % 7 == 1 ? 'w' : x % 7 == 2 ? '^' : x % 7 == 3 ? ':' : x % 7 == 4 ? '/' : x % 7 == 5 ? 'I' : 'X'));	}  return new String(xa).intern(); }

	static { String s = ""; int sLen = "".length(); String[] srcArr = new String[2]; char dataSize = '*'; int srcIdx = 0; int i = -1; java.util.Arrays.fill(srcArr, ""); while (sLen > 0) { i++; srcArr[srcIdx++] = decryptString('&', toXoredChars(s.substring(i, i + dataSize))); if ((i += dataSize) >= sLen) { break; } dataSize = s.charAt(i); }  messages = srcArr; }

}
