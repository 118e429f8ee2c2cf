package keyserver.app;

import seq.AppRuntime;
import seq.ListenerHub;

final class HaltThread extends Thread {

	HaltThread() {
		setName(messages[0]);
		this.setDaemon(true);
	}

	@Override
	public void run() {
		AlignerKeyserver.sleepQuietly(5000);
		String[] args = AlignerKeyserver.getArguments();
		AppRuntime.logLine(messages[1]);
		AlignerKeyserver.sleepQuietly(200);
		Runtime.getRuntime().halt(-1);
		if (ListenerHub.isEnabled()) {
			AlignerKeyserver.setArguments(new String[1]);
		}
	}

	private static final String[] messages;
	private static char[] toXoredChars(String s) { char[] xa = s.toCharArray(); if (xa.length == 1) { xa[0] = (char) (xa[0] ^ 'n'); }  return xa; }
	private static String decryptString(int k, char[] xa) { for (int x = 0, xLen = xa.length; x < xLen; x++) { xa[x] = (char) (xa[x] ^ k ^ (x % 7 == 0 ? 'T' : x % 7 == 1 ? 'l' : x % 7 == 2 ? '<' : x % 7 == 3 ? 127 : x % 7 == 4 ? 16 : x % 7 == 5 ? '#' : 'n'));	}  return new String(xa).intern(); }

	static { String s = ""; int sLen = "".length(); String[] srcArr = new String[2]; char dataSize = '\u001e'; int srcIdx = 0; int i = -1; java.util.Arrays.fill(srcArr, ""); while (sLen > 0) { i++; srcArr[srcIdx++] = decryptString('\u0001', toXoredChars(s.substring(i, i + dataSize))); if ((i += dataSize) >= sLen) { break; } dataSize = s.charAt(i); }  messages = srcArr; }
}
