/*
 * Menu action that asks its menu's owner to switch to the mode index fixed at construction. The
 * displayed name is stored under a property key that is built once at class load by XOR-decoding a
 * character array.
 */
package seq;

import java.awt.event.ActionEvent;

class EncodedAction extends MenuAction {
	int index;
	final private static String nameKey = decodeChars(12,toXorChars68(""));
	final ModeMenu owner;

	EncodedAction(ModeMenu owner, String displayedName, String actionText, int index) {
	super(null);
	this.owner = owner;
	this.putValue(nameKey, displayedName );
	configure(displayedName, actionText, 0, null, null, true);
	this.index = index;
   }

	public void actionPerformed(ActionEvent e) {
		// Reaches the owner two levels up, the ModeMenu and then its owner, and passes the stored
		// index.
		this.owner.owner.setMode(index);
	}

	/**
	 * The tag is ignored, so this overload only delegates to the four-argument constructor.
	 */
	EncodedAction(ModeMenu owner, String displayedName, String actionText, int index, ConstructorTag2 tag) {
		this(owner, displayedName, actionText, index);
	}

	private static char[] toXorChars68(String str) {
		char[] list = str.toCharArray();
		// A one-character input gets one extra XOR before the positional decoding, and longer
		// inputs pass through unchanged.
		if(list.length == 1) {
			list[0] ^= 0x53;
		}
		return list;
	}

	// XORs each char with the key and a value depending on its position
	private static String decodeChars(int xorValue, char[] list) {
		// Edits the given array in place, and interning lets equal results share one String
		// instance.
		char[] rtn = list;
		for(int i=0, c=rtn.length, xor=xorValue; i<c; ++i) {
			int code;
			switch(i%7) {
				case 0: code=0x4d; break;
				case 1: code=7; break;
				case 2: code=0x19; break;
				case 3: code=0x69; break;
				case 4: code=0x67; break;
				case 5: code=0x47; break;
				default: code=0x53;
			}
			rtn[i] ^= (xor ^ code);
		}
		return new String(rtn).intern();
	}
}
