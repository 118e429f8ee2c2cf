/*
 * Mode-menu action for mode index 1 whose displayed name and action text are unpacked once at
 * class load. init slices a packed string into parts, and each part is decoded by XORing every
 * character with a fixed key combined with a seven-entry positional table.
 */
package seq;

class EncodedOwnerAction extends EncodedAction {
	final ModeMenu owner11;
	final static private String[] keys = EncodedOwnerAction.init();
	
	/**
	 * The marker is ignored, and this only delegates to the single-argument constructor.
	 */
	EncodedOwnerAction(ModeMenu owner, AccessMarker marker) {
	
	    this(owner);
	
	}

	
	EncodedOwnerAction(ModeMenu owner) {
		super(owner, keys[0], keys[1], 1);
		this.owner11 = owner;
	}
	
	private static String getStringPart68(String str) {
		char[] list = str.toCharArray();
		if(list.length == 1) {
			list[0] ^= 2;
		}
		return decodeChars9(17,list);
	}
	
	// splits the packed string into length-prefixed parts and decodes each
	private static String[] init() {
		String original = "";
		String[] rtn = new String[2];
		int length = original.length();
		int i = 0;
		int k = 25;
		int baseIndex = -1;
		// Pre-filling with empty strings keeps both slots non-null when fewer than two parts are
		// read.
		java.util.Arrays.fill(rtn, "");
		while(length > 0) {
			baseIndex++;
			// The first part spans 25 characters. Each later part's length is read from the
			// character just after the previous part, and baseIndex++ then skips that length
			// character.
			String str = original.substring(baseIndex, baseIndex+k);
			rtn[i++] = getStringPart68(str);
			if((baseIndex+=k) >= length) break;
			k = original.charAt(baseIndex);
		}
		return rtn;
	}
	
	// XORs each char with the key and a value depending on its position
	private static String decodeChars9(int xorValue, char[] list) {
		char[] rtn = list;
		for(int i=0, c=rtn.length, xor=xorValue; i<c; ++i) {
			int code;
			switch(i%7) {
				case 0: code=0x3b; break;
				case 1: code=2; break;
				case 2: code=0x2a; break;
				case 3: code=42; break;
				case 4: code=3; break;
				case 5: code=0x19; break;
				default: code=2;
			}
			rtn[i] ^= (xor ^ code);
		}
		return new String(rtn).intern();
	}
}
