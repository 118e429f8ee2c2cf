/*
 * Chooses and builds the reader, loader or parser for a data source. openStream probes a
 * BaseLoader with detectType and wraps it in a text, table or cache reader. loadPacket and
 * loadFile open a SequenceFile and read its validity, compression, format and average record
 * length, and createPacket maps the format code to a reader class and sets that reader's level
 * from the compression value. openFile picks a loader from substrings of the lowercased name, and
 * the remaining factories choose between two implementations by a flag. Messages come from the
 * string table filled in the static block.
 */
package seq;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PacketFactory {
	private static final String[] strings;
	static {
		// the packed table is decoded in two runs; the second run uses another key
		String[] arrstring = new String[15];
		int n = 0;
		String string = "";
		int n2 = "".length();
		char c = '.';
		int n3 = -1;
		java.util.Arrays.fill(arrstring, "");
		block7 : while (n2 > 0) {
			int n4 = 116;
			int n5 = -1;
			// Each entry is a length character followed by that many characters, and n3 then
			// advances past both to the next length character.
			String string2 = string.substring(++n3, n3 + c);
			while (true) {
				arrstring[n++] = PacketFactory.decodeString(n4, PacketFactory.xorFirstChar(string2));
				if ((n3 += (int)c) < n2) {
					c = (char)string.charAt(n3);
					if (n5 != 0) {
						continue block7;
					}
				} else if (n5 == 0) {
					break block7;
				} else {
					string = "";
					n2 = "".length();
					c = '\u001d';
					n3 = -1;
				}
				// From the second run on, the key is 3 and n5 is 0, so reaching the end of that
				// table ends the whole loop.
				n4 = 3;
				n5 = 0;
				string2 = string.substring(++n3, n3 + c);
			}
		}
		strings = arrstring;
	}

	/**
	 * Returns null when the base loader is not readable or detectType yields 0; codes 1, 2 and 3
	 * select the text, table and cache readers.
	 */
	public static BaseLoader openStream(String string, String string2) {
		int n;
		BaseLoader baseLoader = new BaseLoader(string, string2);
		if (!baseLoader.isReadable()) {
			return null;
		}
		BaseLoader baseLoader2 = null;
		if ((n = PacketFactory.detectType(baseLoader)) == 0) {
			return null;
		}
		if (n == 1) {
			baseLoader2 = new TextLoader(baseLoader);
		} else if (n == 2) {
			baseLoader2 = new TableParser(baseLoader);
		} else if (n == 3) {
			baseLoader2 = new CacheFileReader(baseLoader);
		}
		return baseLoader2;
	}

	/**
	 * When the flag is set, no file is opened and an EmptyLoader is returned; otherwise the result
	 * is openStream's, which may be null.
	 */
	public static BaseLoader openOptionalStream(String string, String string2, boolean bl) throws ArchiveException {
		BaseLoader baseLoader = null;
		if (bl) {
			baseLoader = new EmptyLoader();
		} else {
			baseLoader = PacketFactory.openStream(string, string2);
		}
		return baseLoader;
	}

	/**
	 * When the shared table is null, the checks run in a fixed order of text, then table, then
	 * cache. A loader matching several formats therefore gets the earliest code, and one matching
	 * none gets 0.
	 */
	public static int detectType(BaseLoader baseLoader) {
		int[] arrn = SizeChecker.getSharedTable();
		if (baseLoader.isTextFormat()) {
			if (arrn == null) return 1;
		}
		if (baseLoader.isTableFormat()) {
			if (arrn == null) return 2;
		}
		if (!baseLoader.isCacheFormat()) return 0;
		int n = 3;
		if (arrn == null) return n;
		return 0;
	}

	/**
	 * Tests the lowercased name against table entries 8, 5, 6 and 3 in that order, and the first
	 * substring hit picks the loader; entries 6 and 3 both lead to ArchiveSource. With no hit, the
	 * exception message wraps the name between entries 2 and 12.
	 */
	public static BaseLoader2 openFile(String string, String string2) throws FileNotFoundException, DefaultMessageException {
		String string3 = string2.toLowerCase();
		if (string3.indexOf(strings[8]) != -1) {
			return new FileLoader(string, string2);
		}
		if (string3.indexOf(strings[5]) != -1) {
			return new KeyImporter(string, string2);
		}
		if (string3.indexOf(strings[6]) != -1) return new ArchiveSource(string, string2);
		if (string3.indexOf(strings[3]) != -1) return new ArchiveSource(string, string2);
		String string4 = new StringBuilder().append(strings[2]).append(string2).append(strings[12]).toString();
		throw new DefaultMessageException(string4);
	}

	/**
	 * Tag 21 gives a TextRecordCodec and tag 20 a PlainKeyResolver. Any other tag throws
	 * keyserver.EmptyException, which must be unchecked because it is not declared.
	 */
	public static KeyResolver createByTag(int n) {
		if (n == 21) {
			return new TextRecordCodec();
		}
		if (n == 20) {
			return new PlainKeyResolver();
		}
		throw new keyserver.EmptyException(strings[0]);
	}

	/**
	 * Loads through loadPacket and requires the result to be a Source; any other reader type
	 * becomes an IOException naming the file.
	 */
	public static Source loadTypedFile(File file) throws IOException, ArchiveException {
		PacketReader packetReader = PacketFactory.loadPacket(file.getParent(), file.getName());
		if (!(packetReader instanceof Source)) {
			StringBuilder stringBuilder = new StringBuilder();
			String string = strings[14];
			String string2 = file.getName();
			String string3 = strings[11];
			String string4 = strings[9];
			throw new IOException(stringBuilder.append(string).append(string2).append(string3).append(string4).toString());
		}
		return (Source)packetReader;
	}

	public static PacketReader loadFile(File file) throws IOException, ArchiveException {
		return PacketFactory.loadPacket(file.getParent(), file.getName());
	}

	/**
	 * If the directory string marks an inline source, the SequenceFile is built from the name
	 * alone; otherwise the file must exist under the directory. Either way, the four probed
	 * properties go to createPacket.
	 */
	public static PacketReader loadPacket(String string, String string2) throws IOException, ArchiveException {
		int[] arrn = SizeChecker.getSharedTable();
		try {
			SequenceFile sequenceFile;
			if (PacketReader.isInlineSource(string)) {
				sequenceFile = new SequenceFile(string2);
				if (arrn == null) {
					boolean bl3 = sequenceFile.isValid();
					int n4 = sequenceFile.getCompression();
					int n5 = sequenceFile.getFormat();
					int n6 = sequenceFile.getAverageRecordLength();
					return PacketFactory.createPacket(string, string2, bl3, n4, n5, n6);
				}
			}
			File file2 = new File(string, string2);
			if (!file2.exists()) {
				StringBuilder stringBuilder = new StringBuilder();
				String string3 = strings[10];
				String string4 = PacketFactory.describePath(string, string2);
				String string5 = strings[7];
				throw new FileNotFoundException(stringBuilder.append(string3).append(string4).append(string5).toString());
			}
			sequenceFile = new SequenceFile(file2);
			boolean bl2 = sequenceFile.isValid();
			int n2 = sequenceFile.getCompression();
			int n3 = sequenceFile.getFormat();
			int n = sequenceFile.getAverageRecordLength();
			return PacketFactory.createPacket(string, string2, bl2, n2, n3, n);
		} catch (IOException iOException) {
			String string6 = new StringBuilder().append(strings[4]).append(string2).append("").toString();
			if (iOException.getMessage() != null) {
				AppRuntime.printError(iOException, iOException.getMessage(), null);
			}
			throw new IOException(string6);
		}
	}

	/**
	 * An invalid file is first offered to openStream, and a non-null loader from it is returned as
	 * it is, without setLevel. Otherwise the format code picks the reader class, and an unknown
	 * code throws an IOException naming the path.
	 */
	private static PacketReader createPacket(String string, String string2, boolean bl, int n, int n2, int n3) throws ArchiveException, IOException {
		int[] arrn = SizeChecker.getSharedTable();
		if (!bl) {
			BaseLoader baseLoader = PacketFactory.openStream(string, string2);
			if (baseLoader != null) {
				return baseLoader;
			}
		}
		PacketReader packetReader;
		block5 : {
			switch (n2) {
				case 13: {
					packetReader = new KeyringLoader(string, string2);
					if (arrn == null) break block5;
				}
				case 15: {
					packetReader = new FastaReader(string, string2);
					if (arrn == null) break block5;
				}
				case 11: {
					KeyFileParser keyFileParser = new KeyFileParser(string, string2);
					// KeyFileParser is the only reader given the average record length, which it
					// receives as its version.
					keyFileParser.setVersion(n3);
					packetReader = keyFileParser;
					if (arrn == null) break block5;
				}
				case 12: {
					packetReader = new ResponseReader(string, string2);
					if (arrn == null) break block5;
				}
				case 14: {
					packetReader = new PlainReader(string, string2);
					if (arrn == null) break block5;
				}
				case 16: {
					packetReader = new RecordParser(string, string2);
					if (arrn == null) break block5;
				}
				case 17: {
					packetReader = new RecordReader(string, string2);
					if (arrn == null) break block5;
				}
				case 30: {
					packetReader = new SequenceImporter(string, string2);
					if (arrn == null) break block5;
				}
				default: {
					throw new IOException(new StringBuilder().append(strings[13]).append(PacketFactory.describePath(string, string2)).append("").toString());
				}
			}
		}
		// The compression value probed from the SequenceFile becomes the reader's level.
		packetReader.setLevel(n);
		return packetReader;
	}

	/**
	 * Joins the prefix IconLoader gives for the directory with the file name, for use in messages.
	 */
	private static String describePath(String string, String string2) {
		return new StringBuilder().append(IconLoader.prefixFor(string)).append(string2).toString();
	}

	/**
	 * With the flag set, a RecordLoader is returned. Otherwise the lookup directory is the
	 * subfolder StoragePaths labels for code 50 under the given directory. The name with the code
	 * 50 suffix is used if that file exists there; if not, the name plus table entry 1 is used,
	 * and either way a KeyringLoader is built.
	 */
	public static PacketReader resolveFile(String string, String string2, boolean bl, int n) {
		PacketReader packetReader;
		if (bl) {
			packetReader = new RecordLoader();
		} else {
			String string3 = StoragePaths.labelFor(50);
			String string4 = new File(string, string3).getPath();
			String string5 = StoragePaths.appendSuffix(string2, 50);
			if (new File(string4, string5).exists()) {
				packetReader = PacketFactory.newPacket(string4, string5);
				return packetReader;
			}
			packetReader = PacketFactory.newPacket(string4, new StringBuilder().append(string2).append(strings[1]).toString());
		}
		return packetReader;
	}

	/**
	 * Always builds a KeyringLoader for the given directory and name.
	 */
	public static PacketReader newPacket(String string, String string2) {
		return new KeyringLoader(string, string2);
	}

	/**
	 * A DbLoader is returned only when the flag is set and the shared table is null; every other
	 * case gets a plain ConfigFileParser.
	 */
	public static ConfigFileParser createFilter(String string, String string2, boolean bl) {
		ConfigFileParser configFileParser;
		int[] arrn = SizeChecker.getSharedTable();
		if (bl) {
			configFileParser = new DbLoader(string, string2);
			if (arrn == null) return configFileParser;
		}
		configFileParser = new ConfigFileParser(string, string2);
		return configFileParser;
	}

	/**
	 * A PageRecordLoader is returned only when the flag is set and the shared table is null; every
	 * other case gets a plain ScriptLoader.
	 */
	public static ScriptLoader createWrapper(String string, TextBlock textBlock, boolean bl) {
		ScriptLoader scriptLoader;
		int[] arrn = SizeChecker.getSharedTable();
		if (bl) {
			scriptLoader = new PageRecordLoader(string, textBlock);
			if (arrn == null) return scriptLoader;
		}
		scriptLoader = new ScriptLoader(string, textBlock);
		return scriptLoader;
	}

	/**
	 * The flag selects a MemoryRecordReader, and its absence a FileRecordReader.
	 */
	public static RecordReader2 newWriter(boolean bl) {
		if (bl) return new MemoryRecordReader();
		return new FileRecordReader();
	}

	/**
	 * Only a one-character string is changed, by XOR of its char with 123; longer strings pass
	 * through to decodeString unchanged.
	 */
	private static char[] xorFirstChar(String string) {
		char[] arrc = string.toCharArray();
		if (arrc.length != 1) return arrc;
		int n = 0;
		arrc[n] = (char)(arrc[n] ^ 123);
		return arrc;
	}

	/**
	 * Works in place, XORing each char with the key XORed with one of seven constants chosen by
	 * position mod 7, and interns the result. Applying it twice with the same key restores the
	 * input.
	 */
	private static String decodeString(int n, char[] arrc) {
		char[] arrc2 = arrc;
		int n2 = arrc2.length;
		int n3 = n;
		int n4 = 0;
		while (true) {
			if (n2 <= n4) return new String(arrc2).intern();
			char c = arrc2[n4];
			int n6;
			switch (n4 % 7) {
				case 0: {
					n6 = 21;
					break;
				}
				case 1: {
					n6 = 60;
					break;
				}
				case 2: {
					n6 = 53;
					break;
				}
				case 3: {
					n6 = 69;
					break;
				}
				case 4: {
					n6 = 7;
					break;
				}
				case 5: {
					n6 = 118;
					break;
				}
				default: {
					n6 = 123;
					break;
				}
			}
			arrc2[n4] = (char)(c ^ (n3 ^ n6));
			++n4;
		}
	}
}
