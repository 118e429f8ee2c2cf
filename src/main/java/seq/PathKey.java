package seq;

public class PathKey {
	Kmer node;
	boolean flag;
	private static final String[] labelParts;

	static {
		String[] strings = new String[3];
		int index = 0;
		String packed = "";
		int length = packed.length();
		char partLength = '\u0003';
		int pos = -1;
		java.util.Arrays.fill(strings, "");
		while (length > 0) {
			pos++;
			strings[index++] = decodeString(27, prepKey(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) >= length)
				break;
			partLength = packed.charAt(pos);
		}
		labelParts = strings;
	}
	
	PathKey(Kmer node, boolean flag) {
		this.node = node;
		this.flag = flag;
	}
	
	PathKey() {}
	
	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof PathKey) {
			PathKey that = (PathKey) obj;
			return this.node == that.node && this.flag == that.flag;
		}
		return false;
	}
	
	public String label() {
		return this.node.getSequence() + (this.flag ? labelParts[0] : labelParts[1]);
	}

	public String fullLabel() {
		return this.node.getSequence() + (this.flag ? labelParts[0] : labelParts[1]) + labelParts[2]
				+ DnaUtils.reverseComplement(this.node.getSequence());
	}

	@Override
	public int hashCode() {
		if (this.flag) return this.node.hashCode() + 1;
		else return this.node.hashCode(); 
	}

    public void copyFrom(PathKey pk) {
        this.node = pk.node;
        this.flag = pk.flag;
    }

    public void clearNode() {
        this.node = null;
    }

	private static char[] prepKey(String key) {
		char[] chars = key.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x26;
		return chars;
	}

	// Decodes an encoded string constant.
	private static String decodeString(int defaultKey, char[] chars) {
		for (int i = 0; i != chars.length;) {
			char c = chars[i];
			int m = defaultKey;
			switch (i++ % 7) {
				case 0 : m ^= 115; break;
				case 1 : m ^= 39; break;
				case 2 : m ^= 92; break;
				case 3 : m ^= 62; break;
				case 4 : m ^= 81; break;
				case 5 : m ^= 36; break;
				default : m ^= 38;
			}
			c ^= m;
			chars[i - 1] = c;
		}
		return new String(chars).intern();
	}
}
