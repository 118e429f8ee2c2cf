package seq;

public class PacketBuffer {
	private byte[] header;
	private int entryCount;
	private int shortsOffset;
	private int recordCount;
	private int recordsOffset;
	private int tableLength;
	private int tableOffset;
	private int extraOffset;
	private int extraLength;
	private byte[] trailer;
	private int version;
	private int flags;
	private int size;
	private int end;
	private int[] index;
	private final int slots = 18;
	private static final String[] strings;
	static {
		String[] arrstring = new String[2];
		int n = 0;
		String string = "";
		int n2 = "".length();
		char c = '\u0004';
		int n3 = -1;
		java.util.Arrays.fill(arrstring, "");
		while (n2 > 0) {
			char c2 = '4';
			String string2 = PacketBuffer.decodeString(c2, PacketBuffer.xorFirstChar(string.substring(++n3, n3 + c)));
			arrstring[n++] = string2;
			if ((n3 += (int)c) >= n2) break;
			c = (char)string.charAt(n3);
		}
		strings = arrstring;
	}

	public PacketBuffer() {
		this.header = strings[1].getBytes();
		this.index = new int[18];
	}

	public void layout(byte[] arrby, short[] arrs, byte[] arrby2, byte[] arrby3) {
		this.version = 2;
		int[] arrn = SizeChecker.getSharedTable();
		this.trailer = strings[0].getBytes();
		int n = 128;
		if (arrs == null) {
			this.entryCount = 0;
			if (arrn != null) {
				this.entryCount = arrs.length;
			}
		} else {
			this.entryCount = arrs.length;
		}
		this.shortsOffset = n;
		int n2 = n + this.entryCount * this.version * 4;
		if (arrby == null) {
			this.recordCount = 0;
			if (arrn != null) {
				this.recordCount = arrby.length;
			}
		} else {
			this.recordCount = arrby.length;
		}
		this.recordsOffset = n2;
		int n3 = n2 + this.recordCount * 12;
		if (arrby2 == null) {
			this.tableLength = 0;
			if (arrn != null) {
				this.tableLength = arrby2.length;
			}
		} else {
			this.tableLength = arrby2.length;
		}
		this.tableOffset = n3;
		int n4 = n3 + this.tableLength;
		if (arrby3 == null) {
			this.size = 0;
			if (arrn != null) {
				this.size = arrby3.length;
			}
		} else {
			this.size = arrby3.length;
		}
		this.end = n4;
		int n5 = n4 + this.tableLength;
	}

	public byte[] getHeader() {
		return this.header;
	}

	public void setHeader(byte[] arrby) {
		this.header = arrby;
	}

	public int getEntryCount() {
		return this.entryCount;
	}

	public void setEntryCount(int n) {
		this.entryCount = n;
	}

	public int getShortsOffset() {
		return this.shortsOffset;
	}

	public void setShortsOffset(int n) {
		this.shortsOffset = n;
	}

	public int getExtraOffset() {
		return this.extraOffset;
	}

	public int getRecordCount() {
		return this.recordCount;
	}

	public void setRecordCount(int n) {
		this.recordCount = n;
	}

	public int getExtraLength() {
		return this.extraLength;
	}

	public int getRecordsOffset() {
		return this.recordsOffset;
	}

	public void setRecordsOffset(int n) {
		this.recordsOffset = n;
	}

	public void setExtraOffset(int n) {
		this.extraOffset = n;
	}

	public void setExtraLength(int n) {
		this.extraLength = n;
	}

	public int getTableLength() {
		return this.tableLength;
	}

	public void setTableLength(int n) {
		this.tableLength = n;
	}

	public int getTableOffset() {
		return this.tableOffset;
	}

	public void setTableOffset(int n) {
		this.tableOffset = n;
	}

	public void setTrailer(byte[] arrby) {
		this.trailer = arrby;
	}

	public byte[] getTrailer() {
		return this.trailer;
	}

	public void setVersion(int n) {
		this.version = n;
	}

	public int getVersion() {
		return this.version;
	}

	public void setFlags(int n) {
		this.flags = n;
	}

	public int getFlags() {
		return this.flags;
	}

	public void setSize(int n) {
		this.size = n;
	}

	public int getSize() {
		return this.size;
	}

	public void setEnd(int n) {
		this.end = n;
	}

	public int getEnd() {
		return this.end;
	}

	public void setIndex(int[] arrn) {
		this.index = arrn;
	}

	public int[] getIndex() {
		return this.index;
	}

	private static char[] xorFirstChar(String string) {
		char[] arrc = string.toCharArray();
		if (arrc.length != 1) return arrc;
		int n = 0;
		arrc[n] = (char)(arrc[n] ^ 126);
		return arrc;
	}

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
					n6 = 53;
					break;
				}
				case 1: {
					n6 = 119;
					break;
				}
				case 2: {
					n6 = 40;
					break;
				}
				case 3: {
					n6 = 1;
					break;
				}
				case 4: {
					n6 = 106;
					break;
				}
				case 5: {
					n6 = 9;
					break;
				}
				default: {
					n6 = 126;
					break;
				}
			}
			arrc2[n4] = (char)(c ^ (n3 ^ n6));
			++n4;
		}
	}
}
