/*
 * Sorts a set of files into kinds, then decides whether that set can be handled together. Each
 * constructor calls scan once. For each file, scan runs a fixed chain of tests and sets the flag
 * of the first test that matches. Most tests look only at the file name; the last one opens the
 * file as a SequenceFile. checkConsistency then reads those flags and fileCount, and fills summary
 * and warning from the messages table. Flags are only ever set to true, so the result reflects
 * every file scanned.
 */
package seq;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class FileTypeDetector {

	private boolean encrypted = false;
	private boolean signed = false;
	private boolean keyring = false;
	private boolean detached = false;
	private boolean armored = false;
	private boolean pgpData = false;
	private boolean signatureFile = false;
	private int fileCount = 0;
	private String summary;
	private String warning;

	private static final String[] messages;

	public FileTypeDetector(Vector files) {
		File[] result = new File[files.size()];
		// copyInto throws ArrayStoreException if any element of the Vector is not a File.
		files.copyInto(result);
		scan(result);
	}

	public FileTypeDetector(File[] files) {
		scan(files);
	}

	/**
	 * The test order matters, because a name that satisfies several tests counts only toward the
	 * first one. For example, a file passing both the encrypted and the armored name tests sets
	 * only encrypted.
	 */
	private void scan(File[] files) {
		fileCount = files.length;
		for (int i = 0; i < fileCount; i++) {
			File f = files[i];
			if (isEncryptedFile(f)) {
				setEncrypted(true);
			} else if (isArmoredFile(f)) {
				setArmored(true);
			} else if (isSignatureFile(f)) {
				signed = true;
			} else if (isKeyringFile(f)) {
				keyring = true;
			} else if (isPgpFile(f)) {
				pgpData = true;
			} else {
				// A file that matches no name test is read as a SequenceFile. It becomes a
				// signature file if tab-delimited, and detached otherwise, which includes files
				// that fail to read.
				boolean tabFile = checkFile(f);
				if (tabFile) {
					signatureFile = true;
				} else {
					setDetached(true);
				}
			}
		}
	}

	private boolean checkFile(File f) {
		try {
			SequenceFile sf = new SequenceFile(f);
			if (sf.isTabDelimited()) {
				return true;
			}
		} catch (IOException ex) {
			// A read failure is reported and treated as not tab-delimited, so the caller marks the
			// file detached.
			AppRuntime.printError(ex, messages[6], null);
		}
		return false;
	}

	public boolean checkConsistency() {
		int armorMode = 1;
		boolean result = true;
		// summary gets the same message whatever the outcome. warning keeps whichever failing
		// check ran last.
		summary = messages[16];
		if (isEncrypted()) {
			// The single-kind checks fail only when more than one file was given. For example, an
			// encrypted file plus any other file gives fileCount 2, so the result is false with
			// messages[5].
			if (fileCount > 1) {
				warning = messages[5];
				result = false;
			}
		}
		if (isArmored()) {
			if (armorMode == 0) {
				result = false;
				warning = messages[10];
			} else if (fileCount > 1) {
				warning = messages[7];
				result = false;
			}
		}		
		if (isSigned()) {
			if (fileCount > 1) {
				warning = messages[11];
				result = false;
			}
		}
		if (isKeyring()) {
			if (fileCount > 1) {
				warning = messages[15];
				result = false;
			}
		}
		if (isPgpData()) {
			if (fileCount > 1) {
				warning = messages[4];
				result = false;
			}
		}
		// Tab-delimited files fail only when mixed with another kind. Three tab-delimited files
		// set only one flag, so they pass.
		if (isSignatureFileSet()) {
			if (hasMultipleKinds()) {
				warning = messages[2];
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Counts distinct flags set, not files. With one tab-delimited file and one unreadable file,
	 * signatureFile and detached give a count of 2, so the result is true.
	 */
	private boolean hasMultipleKinds() {
		if (fileCount < 2) {
			return false;
		}
		int count = 0;
		if (isSigned()) {
			++count;
		}
		if (isSignatureFileSet()) {
			++count;
		}
		if (isKeyring()) {
			++count;
		}
		if (isPgpData()) {
			++count;
		}
		if (isEncrypted()) {
			++count;
		}
		if (isDetached()) {
			++count;
		}
		if (isArmored()) {
			++count;
		}
		return count > 1;
	}

	/**
	 * Static, and true only for an existing file whose name ends with one of two suffixes. The
	 * match is case-sensitive, unlike the signature and keyring tests.
	 */
	public static boolean isEncryptedFile(File f) {
		if ((f == null) || (f.exists() == false)) {
			return false;
		}
		String name = f.getName();
		if (name.endsWith(messages[9])) {
			return true;
		}
		if (name.endsWith(messages[3])) {
			return true;
		}
		return false;
	}

	private boolean isSignatureFile(File f) {
		if (f == null) {
			return false;
		}
		String name = f.getName();
		if (name == null) {
			return false;
		}
		// Lower-casing makes both the suffix tests and the substring test case-insensitive. No
		// existence check is made.
		name = name.toLowerCase();
		if (name.endsWith(messages[1]) || name.endsWith(messages[8])) {
			return true;
		}
		int pos = name.indexOf(messages[13]);
		if (pos < 0) {
			return false;
		}
		// Counts the characters after the first occurrence of messages[13]. For a 12-character
		// name with a 3-character match at position 5, that is 12 - 5 - 3 = 4, which is not below
		// 4, so the result is false.
		int extraLength = name.length() - pos - messages[13].length();
		if (extraLength < 4) {
			return true;
		}
		return false;
	}

	private boolean isKeyringFile(File f) {
		if (f == null) {
			return false;
		}
		String name = f.getName();
		if (name == null) {
			return false;
		}
		return name.toLowerCase().endsWith(messages[14]);
	}

	/**
	 * Requires an existing regular file and a case-sensitive suffix match.
	 */
	public boolean isArmoredFile(File f) {
		if (f == null) {
			return false;
		}
		if (f.exists() == false) {
			return false;
		}
		if (f.isFile() == false) {
			return false;
		}
		String name = f.getName();
		if (name.endsWith(messages[12])) {
			return true;
		}
		return false;
	}

	private boolean isPgpFile(File f) {
		if (f == null) {
			return false;
		}
		if (f.exists() == false) {
			return false;
		}
		if (f.isFile() == false) {
			return false;
		}
		String name = f.getName().toLowerCase();
		// Requires an existing regular file. The name matches if it contains the fallback
		// directory text or ends with messages[0], both compared in lower case.
		if (name.indexOf(IconLoader.getFallbackDir().toLowerCase()) >= 0) {
			return true;
		}
		if (name.endsWith(messages[0].toLowerCase())) {
			return true;
		}
		return false;
	}

	public boolean isSignatureFileSet() {
		return signatureFile;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public boolean isDetached() {
		return detached;
	}

	public void setDetached(boolean detached) {
		this.detached = detached;
	}

	public boolean isArmored() {
		return armored;
	}

	public void setArmored(boolean armored) {
		this.armored = armored;
	}

	public boolean isSigned() {
		return signed;
	}

	public boolean isKeyring() {
		return keyring;
	}

	public boolean isPgpData() {
		return pgpData;
	}

	public String getSummary() {
		return summary;
	}

	/**
	 * Stays null until some check in checkConsistency fails.
	 */
	public String getWarning() {
		return warning;
	}

	/**
	 * Single-character inputs get an extra XOR with 118 before decodeStrings runs.
	 */
	private static char[] prepareChars(String input) {
		char[] chars = input.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 118;
		}
		return chars;
	}

	/**
	 * Changes the given array in place. Each char is XORed with seed ^ mask, where mask cycles
	 * through seven values by index mod 7, and the result is interned.
	 */
	private static String decodeStrings(int seed, char[] data) {
		int index = 0;
		while (index < data.length) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 92;
					break;
				case 1:
					mask = 48;
					break;
				case 2:
					mask = 105;
					break;
				case 3:
					mask = 15;
					break;
				case 4:
					mask = 123;
					break;
				case 5:
					mask = 121;
					break;
				default:
					mask = 118;
					break;
			}
			data[index] = (char) (data[index] ^ (seed ^ mask));
			index++;
		}
		return new String(data).intern();
	}

	// Decodes the obfuscated string table.
	static {
		int index = 0;
		String[] tmp = new String[17];
		String encoded = "";
		int limit = encoded.length();
		int ch = 7;
		int i = -1;
		// Every slot starts as an empty string, so a slot that is never filled holds "" rather
		// than null.
		java.util.Arrays.fill(tmp, "");
		outer:
		for (; limit > 0;) {
			int seed = 40;
			i++;
			// Each segment is ch characters long, and the character after a segment gives the
			// length of the next one. Segments in the first pass use seed 40.
			String raw = encoded.substring(i, i + ch);
			int prevState = -1;
			while (true) {
				String cooked = decodeStrings(seed, prepareChars(raw));
				switch (prevState) {
					case 0:
						tmp[index++] = cooked;
						if ((i += ch) < limit) {
							ch = encoded.charAt(i);
							break;
						}
						break outer;
					default:
						tmp[index++] = cooked;
						if ((i += ch) < limit) {
							ch = encoded.charAt(i);
							continue outer;
						}
						// When the first stream is used up, the state resets for a second pass.
						// Its later segments use seed 90, and because prevState is then 0, running
						// out again leaves the outer loop.
						encoded = "";
						limit = encoded.length();
						ch = 111;
						i = -1;
						break;
				}
				seed = 90;
				i++;
				raw = encoded.substring(i, i + ch);
				prevState = 0;
			}
		}
		messages = tmp;
	}

}
