/*
 * Holds the per-base short tables, payload, indexes, levels, headers and trailers that a subclass
 * turns into binary records through writeEntry on a buffered DataOutputStream. Callers fill the
 * fields with the setters, call open to create the stream, let the subclass write, then call
 * close. Since output stays null until open runs, open must come before close.
 */
package seq;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base class for writers that store per-base tables, payload, levels, headers and trailers in a binary file.
 */
public abstract class BinaryTableWriter {

	short[] tableA;
	short[] tableC;
	short[] tableG;

	short[] tableT;
	byte[] payload;
	byte[] headers;
	byte[] trailers;
	short[] levels;
	int[] indexes;
	/**
	 * Mirrors whether levels is non-null; only setLevels keeps the two in step, so assigning
	 * levels directly leaves this flag stale.
	 */
	boolean hasLevels = false;

	protected DataOutputStream output;
	protected String name = null;
	protected String title = null;

	public BinaryTableWriter() {
	}

	protected abstract void writeEntry(final String table, String params) throws IOException;

	protected void close() {
		try {
			// The buffered stream writes its remaining bytes to the file during close.
			output.close();
		} catch (IOException e) {
			// A failed close is reported on standard error and swallowed, so callers are never
			// told that the final write failed.
			System.err.println(closeErrorMessage);
		}
	}

	protected void open(String filename) throws IOException {
		// Buffering means bytes reach the file only when the buffer fills, on flush, or on close.
		this.output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(filename)));
	}

	public void setTable(char base, short[] symtable) {
		// Matching ignores case; any other character is silently ignored, and the array is stored
		// by reference, not copied.
		switch (base) {
			case 'a':
			case 'A':
				tableA = symtable;
				break;

			case 'c':
			case 'C':
				tableC = symtable;
				break;
			case 'g':
			case 'G':
				tableG = symtable;
				break;
			case 't':
			case 'T':
				tableT = symtable;
				break;
		}
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

	public void setIndexes(int[] indexes) {
		this.indexes = indexes;
	}

	public void setLevels(short[] levels) {
		this.levels = levels;
		if (levels == null)
			hasLevels = false;
		else
			hasLevels = true;
	}

	public void setHeaders(byte[] headers) {
		this.headers = headers;
	}

	public void setTrailers(byte[] trailers) {
		this.trailers = trailers;
	}

	private static final String closeErrorMessage = decodeString(15, toKeyChars(""));

	private static char[] toKeyChars(String line) {
		char[] keyChars = line.toCharArray();
		// A one-character input is flipped with 0x17 before the positional XOR in decodeString.
		if (keyChars.length == 1)
			keyChars[0] ^= 0x17;
		return keyChars;
	}

	private static String decodeString(int key, char[] keyChars) {
		// Each char is XORed with key ^ mask, where the mask is chosen by position modulo 7; for
		// example, with key 15, position 8 uses case 1 (31), so that char is XORed with 15 ^ 31 =
		// 16.
		for (int i = 0, ic = keyChars.length; i < ic; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 39;
					break;
				case 1:
					mask = 31;
					break;
				case 2:
					mask = 8;
					break;
				case 3:
					mask = 25;
					break;
				case 4:
					mask = 30;
					break;
				case 5:
					mask = 84;
					break;
				default:
					mask = 23;
					break;
			}
			keyChars[i] ^= key ^ mask;
		}
		return new String(keyChars).intern();
	}

}
