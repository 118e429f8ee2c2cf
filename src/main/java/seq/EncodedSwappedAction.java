/*
 * Mode-menu action for mode index 3, unpacked like its sibling, except that the two decoded
 * strings are passed swapped: the second becomes the displayed name and the first becomes the
 * action text.
 */
package seq;

class EncodedSwappedAction extends EncodedAction {
	private final static String[] keys = EncodedSwappedAction.init();
	
	final ModeMenu owner12;

	public EncodedSwappedAction(ModeMenu owner) {
		super(owner, keys[1], keys[0], 3);
		this.owner12 = owner;
	}
	
	private static String getStringPart70(String str) {
		char[] list = str.toCharArray();
		// Single-character parts get an additional XOR before decodeChars10 runs with key 25.
		if(list.length == 1) {
			list[0] ^= 0x60;
		}
		return decodeChars10(25,list);
	}
	
	// splits the packed string into length-prefixed parts and decodes each
	private static String[] init() {
		String original = "";
		String[] rtn = new String[2];
		int length = original.length();
		int i = 0;
		// The first part spans 47 characters. After that, each part's length comes from the
		// character at the boundary, which the next baseIndex++ skips.
		int k = 47;
		int baseIndex = -1;
		java.util.Arrays.fill(rtn, "");
		while(length > 0) {
			baseIndex++;
			String str = original.substring(baseIndex, baseIndex+k);
			rtn[i++] = getStringPart70(str);
			if((baseIndex+=k) >= length) break;
			k = original.charAt(baseIndex);
		}
		return rtn;
	}
	
	// XORs each char with the key and a value depending on its position
	private static String decodeChars10(int xorValue, char[] list) {
		char[] rtn = list;
		// The character at position i is XORed with 25 ^ table[i % 7], so positions 0 and 7 use
		// the same entry.
		for(int i=0, c=rtn.length, xor=xorValue; i<c; ++i) {
			int code;
			switch(i%7) {
				case 0: code=0x54; break;
				case 1: code=0x24; break;
				case 2: code=84; break;
				case 3: code=0x29; break;
				case 4: code=121; break;
				case 5: code=9; break;
				default: code=96;
			}
			rtn[i] ^= (xor ^ code);
		}
		return new String(rtn).intern();
	}
}
