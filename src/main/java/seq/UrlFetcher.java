/*
 * Downloads a URL on a BufferedUrlFetcher worker thread while the caller polls it, turning time
 * limits, cancellation and worker errors into StorageException. fetch starts the worker and waits
 * in waitForWorker, then returns the worker's buffer or interrupts it and throws.
 */
package seq;

import java.net.URL;

public class UrlFetcher {
	private BufferedUrlFetcher worker;
	boolean timedOut = false;
	boolean failed = false;

	/**
	 * code is the wait limit in milliseconds, counted by waitForWorker in 200 ms steps, and
	 * timeout is only handed to the worker.
	 */
	public StringBuffer fetch(URL url, long code, long timeout) throws StorageException {
		try {
			this.worker = new BufferedUrlFetcher(this , url, timeout);
			worker.start();
			waitForWorker(worker, code);	
			if (!this.worker.isAlive()) return this.worker.getBuffer();
			// timedOut is set only when the log sink reports cancellation, so a cancelled fetch
			// returns whatever the buffer holds so far.
			if (getTimedOut()) {
				return this.worker.getBuffer();
			} else {
				this.worker.interrupt();
				throw new StorageException(null, strings[1]);
			}
		} catch(StorageException ex) {
			throw ex;
		}
	}

	public boolean getTimedOut() {
		return timedOut;
			}

	private void waitForWorker(BufferedUrlFetcher w, long code) throws StorageException {
		int timeWaited = 0;
		SettingsWriter pl = AppRuntime.getLogSink();
		// Each pass adds 200 to timeWaited without measuring real time: with code 5000 the loop
		// stops after 25 sleeps and the message includes 5. A code of zero or less throws at once.
		while (w.isAlive() && timeWaited < code && !this.timedOut) {
			if (pl != null && pl.isCancelled()) {
				this.timedOut = true;
				w.interrupt();
				break;
			}
			AppRuntime.sleepMillis(200L);
			timeWaited += 200;
		}
		if (timeWaited >= code) {
			this.failed = true;
			throw new StorageException(null, strings[0] + code/1000 + strings[2]);
		} else {
			// Otherwise an error the worker recorded is wrapped with its own message and thrown.
			if (BufferedUrlFetcher.getError(w) != null)
				throw new StorageException(BufferedUrlFetcher.getError(w), BufferedUrlFetcher.getError(w).getMessage());
		}
			}

	private static final String[] strings;

	// Decodes the packed message table; each part is prefixed by its length.
	static {
		String[] decoded = new String[3];
		int index = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char partLength = '9';
		int pos = -1;
		java.util.Arrays.fill(decoded, "");
		while (packedLength > 0) {
			pos++;
			decoded[index++] = decode(68, prepare(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) >= packedLength) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		strings = decoded;
	}

	private static char[] prepare(String part) {
		char[] chars = part.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x25;
		}
		return chars;
	}

	// XORs each char with the key and a position-dependent mask.
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 96;
				break;
			case 1:
				mask = 123;
				break;
			case 2:
				mask = 85;
				break;
			case 3:
				mask = 118;
				break;
			case 4:
				mask = 62;
				break;
			case 5:
				mask = 73;
				break;
			default:
				mask = 37;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
