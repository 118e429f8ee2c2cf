/*
 * Caches the local host address and decides whether each call should look it up again. getAddress
 * calls resolve only while lookupState is NEVER_TRIED or FAST_LOOKUPS. A lookup slower than two
 * seconds within the first ten attempts switches the state to SLOW_CACHED. From then on callers
 * get the cached address, and a refresh is scheduled on a shared daemon Timer. All state is static
 * and shared by every caller.
 */
package seq;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Timer;
import keyserver.StopWatch;

public class HostCache {
	private static volatile InetAddress cachedAddress;
	private final static String[] strings;
	private static int attempts;
	private static volatile LookupState lookupState;
	private static int logCount;
	private static Timer refreshTimer;

	/**
	 * Synchronized so that lookups and state changes from concurrent callers run one at a time; in
	 * SLOW_CACHED no lookup happens here. A failed lookup is logged, then rethrown as
	 * GenericAppException with the UnknownHostException as its cause.
	 */
	public synchronized static InetAddress getAddress() throws GenericAppException {
		if ((lookupState == LookupState.NEVER_TRIED) ||
			(lookupState == LookupState.FAST_LOOKUPS)) {
			try {
				resolve();
			} catch (UnknownHostException e) {
				logFailure(e);
				
				GenericAppException gae = new GenericAppException();
				gae.initCause(e);
				
				throw gae;
			}
		}
		
		return cachedAddress;
	}
	
	/**
	 * Only the first three failures are logged (logCount 0, 1, 2); later ones are only counted.
	 */
	static void logFailure(UnknownHostException e) {
		if (logCount++ < 3)
			AppRuntime.logException(strings[3], e);
	}
	
	/**
	 * Times InetAddress.getLocalHost, logs the first result or a changed address, then stores it.
	 * For example, a 2500 ms lookup on attempt 0 sets SLOW_CACHED and schedules a refresh. From
	 * the tenth attempt on, a slow lookup no longer changes the state.
	 */
	static void resolve() throws UnknownHostException {
		StopWatch sw = new StopWatch();
		InetAddress newAddress = InetAddress.getLocalHost();
		long duration = sw.getElapsedTime();
		if (cachedAddress == null)
			logMessage(strings[7] + newAddress + "" + duration + strings[2]);
		else if (!cachedAddress.equals(newAddress))
			logMessage(strings[0] + cachedAddress + strings[6] + newAddress);
		cachedAddress = newAddress;
		if ((attempts < 10) && (duration > 2000L)) {
			if (lookupState != LookupState.SLOW_CACHED)
				logMessage(strings[5] + duration + strings[4]);
			lookupState = LookupState.SLOW_CACHED;
			scheduleRefresh(duration);
		} else if (lookupState == LookupState.NEVER_TRIED) {
			lookupState = LookupState.FAST_LOOKUPS;
		}
		attempts += 1;
	}
	
	/**
	 * Waits 30000 ms for a missing or loopback address, else 120000 ms. A lookup slower than that
	 * delay but under 60000 ms uses twice its own time, e.g. loopback with 45000 ms gives 90000
	 * ms.
	 */
	private static void scheduleRefresh(long duration) {
		long delay = ((cachedAddress == null)
				|| cachedAddress.isLoopbackAddress() ? 30000L : 120000L);
		if ((duration < 60000L) && (duration > delay))
			delay = 2L * duration;
		refreshTimer.schedule(new HostRefreshTask(null), delay);
	}
	
	private static void logMessage(String msg) {
		AppRuntime.logLine(msg);
	}

	static {
		// decode the string table in two segments with different keys
		String[] ss = new String[8];
		int ss_ix = 0;
		String string = "";
		int str_len = string.length();
		char c = '\037';
		int str_ix = -1;
		java.util.Arrays.fill(ss, "");
		while (str_len > 0) {
			++str_ix;
			ss[ss_ix++] = decodeString(121, decodeKey(string.substring(str_ix, str_ix + c)));
			if ((str_ix += c) < str_len)
				c = string.charAt(str_ix);
			else break;
		}
		string = "";
		str_len = string.length();
		c = '\004';
		str_ix = -1;
		while (str_len > 0) {
			++str_ix;
			ss[ss_ix++] = decodeString(21, decodeKey(string.substring(str_ix, str_ix + c)));
			if ((str_ix += c) < str_len)
				c = string.charAt(str_ix);
			else break;
		}
		strings = ss;
		attempts = 0;
		lookupState = LookupState.NEVER_TRIED;
		logCount = 0;
		// The second argument true makes the Timer thread a daemon, so pending refreshes do not
		// keep the JVM running.
		refreshTimer = new Timer(strings[1], true);
	}

	private static char[] decodeKey(String key) {
		char[] chars = key.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 44;
		}
		return chars;
	}
	private static String decodeString(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 92;
					break;
				case 1:
					mask = 77;
					break;
				case 2:
					mask = 58;
					break;
				case 3:
					mask = 96;
					break;
				case 4:
					mask = 88;
					break;
				case 5:
					mask = 107;
					break;
				default:
					mask = 44;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
