package seq;

import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;

public class LocaleCatalog {
	private static Vector names;// 名称集合,用于getNames
	private static Vector tables;// 表集合，每项为一个Hashtable
	private static Hashtable codeToName;
	private static Hashtable entries;
	public static String defaultName;
	private static String secondaryCode;
	private static String primaryCode;

	private static String currentName;
	private static String pendingName;
	private static boolean ready;
	private static boolean loaded;
	private static int index;
	private static int mode;
	private static final String[] labels;

	static {
		// 解码内嵌字符串表（分两段，密钥不同）
		String[] decoded = new String[9];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0003';
		int pos = -1;
		int key = 42;
		boolean secondPart = false;
		java.util.Arrays.fill(decoded, "");
		while (packedLength > 0) {
			pos++;
			decoded[count++] = decode(key, toChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			packed = "";
			packedLength = "".length();
			chunkLength = ',';
			pos = -1;
			key = 83;
		}
		labels = decoded;

		names = new Vector();
		tables = new Vector();
		defaultName = labels[2];
		primaryCode = labels[0];
		secondaryCode = labels[4];

		loaded = false;
		ready = false;
		pendingName = "";
		mode = 0;
		load();
	}

	// Reads the genetic codes that ship with the program (genetic-codes.txt beside this class: the amino acids,
	// then each code with the amino acids of its 64 codons, bases in the order T C A G) and selects the first.
	private static void load() {
		entries = new Hashtable();
		entries.put(defaultName, new NameSet());
		String bases = "TCAG";
		try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(
				LocaleCatalog.class.getResourceAsStream("genetic-codes.txt"), "UTF-8"))) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String[] fields = line.split("\t");
				if (line.startsWith("#") || fields.length < 2)
					continue;
				if (fields.length == 3) { // lookup's form 1 spans a codon's three bases, form 2 stands under one
					entries.put(fields[0], new NameSet(fields[1], fields[0], fields[2]));
					continue;
				}
				Hashtable table = new Hashtable();
				for (int i = 0; i < 64; i++) {
					String codon = "" + bases.charAt(i / 16) + bases.charAt(i / 4 % 4) + bases.charAt(i % 4);
					table.put(codon, String.valueOf(fields[1].charAt(i)));
				}
				names.addElement(fields[0]);
				tables.addElement(table);
			}
			loaded = true;
			select(0);
			ready = true;
		} catch (Exception e) {
			AppRuntime.printError(e, labels[7], "");
		}
	}

	private static void ensureLoaded() throws LookupException2 {
		if (!loaded)
			throw new LookupException2(labels[7]);
	}

	public static String[] getNames() throws LookupException2 {
		ensureLoaded();
		String[] a = new String[names.size()];
		// 方法把各个字符串从Vector复制到a中
		names.copyInto(a);
		return a;
	}

	public static void select(int i) throws LookupException2 {
		ensureLoaded();
		if (tables.size() <= i)
			throw new LookupException2(labels[8] + tables.size() +
					labels[5] + labels[1] + labels[3] + i + labels[6]);

		index = i;
		codeToName = (Hashtable) tables.elementAt(i);
		currentName = (String) names.elementAt(i);
	}

	public static String getCurrent() throws LookupException2 {
		ensureLoaded();
		return currentName;
	}

	// 按代码查找名称，mode选择返回的名称形式
	public static String lookup(String Code, int mode) {
		NameSet res = null;

		String c = defaultName;

		if (Code.length() == 3) {
			String key = Code.toUpperCase().replace('U', 'T');

			String key2 = (String) codeToName.get(key);
			if (key2 == null) {
				key2 = resolveCode(key, false);

			}

			if (key2 != null) {
				c = key2;
			}
		}

		res = (NameSet) entries.get(c);

		if (res == null)
			return null;

		switch (mode) {
		case 1:
			return res.getFullName();
		case 2:
			return res.getShortName();
		default:
			return res.getAltName();
		}

	}

	public static String resolveCode(String code, boolean NeedTwoBase) {
		if (code.trim().length() == 3) {
			int tt = DnaUtils.countAmbiguous(code);
			if ( tt< 1 || tt>2)
				// 非ambicode或过多暧疑码
				return null;

			{
				String[] ct = expandCodes(code);
				String[] ct2 = new String[ct.length];

				TreeSet ts = new TreeSet();

				for (int i = 0; i < ct.length; i++) {
					ct2[i] = (String) codeToName.get(ct[i]);
					if (ct2[i] != null) {
						ts.add(ct2[i]);
					}
				}

				if (ts.size() == 1) {
					return ct2[0];
				}

				if (NeedTwoBase && (ts.size() == 2)) {

					NameSet dk1 = (NameSet) entries.get(ts.first());
					String n1 = dk1.getShortName();

					dk1 = (NameSet) entries.get(ts.last());
					return (n1 + "") + dk1.getShortName();
				}

				return null;

			}
		} else {
			return null;
		}
	}

	private static String[] expandCodes(String code) {
		code = code.toUpperCase();
		
		int totalItemNum = 1;
		int[] perItemNum = new int[3];
		int i;
		for (i = 0; i <= 2; i++) {
			char ci = code.charAt(i);
			boolean neediupac = DnaUtils.isAmbiguous(ci);// 暧昧码

            if (neediupac) {
				if (DnaUtils.isTwoBaseCode(ci)) {
                    perItemNum[i] = 2;
                } else {
                    if (DnaUtils.isThreeBaseCode(ci))
                        perItemNum[i] = 3;
                    else
                        perItemNum[i] = 4;
                }
                totalItemNum = totalItemNum * perItemNum[i];
            } else {
				perItemNum[i] = 1;
            }
		}

		String[] fullCodes4 = new String[totalItemNum];
		int itemIndex = 0;

		for (i = 0; i < perItemNum[0]; i++) {
			for (int j = 0; j < perItemNum[1]; j++) {
				for (int k = 0; k < perItemNum[2]; k++) {
					String fullcode_scan = "" + DnaUtils.iupacBaseAt(code.charAt(0), i)
							+ DnaUtils.iupacBaseAt(code.charAt(1), j)
							+ DnaUtils.iupacBaseAt(code.charAt(2), k);
					fullCodes4[itemIndex++] = fullcode_scan;
				}
			}
		}
		return fullCodes4;

	}

	public static boolean isPrimary(String Code) {
		return Code.equals(primaryCode);
	}

	public static boolean isSecondary(String Code) {
		return Code.equals(secondaryCode);
	}

	private static char[] toChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 0x60;
		}
		return cs;
	}

	private static String decode(int key, char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 125;
				break;
			case 1:
				mask = 78;
				break;
			case 2:
				mask = 48;
				break;
			case 3:
				mask = 41;
				break;
			case 4:
				mask = 35;
				break;
			case 5:
				mask = 90;
				break;
			default:
				mask = 96;
				break;
			}
			cs[i] = (char) (cs[i] ^ (key ^ mask));
		}
		return new String(cs).intern();
	}
}
