/*
 * Wraps a sequence string for deferred display: when run, it passes that string, the class's fixed
 * title tag and the value 4 to the application logger's titled-message call.
 */
package seq;

class DelayedCallTask implements Runnable {
	final String sequence;
	final SequenceNavigator owner;

	DelayedCallTask(SequenceNavigator t, String s) {
		owner = t;
		sequence = s;
	}

	@Override
	public void run() {
		App.getLogger().showMessageTitled(sequence, tag, 4);
	}

	/**
	 * Computed once at class initialization, so every task shares the same interned title.
	 */
	private static final String tag = xorDecode(105, toXorChars(""));

	private static char[] toXorChars(String text) {
		char[] chars = text.toCharArray();
		// A one-char input gets an extra XOR with 8 before the keyed pass below.
		if (chars.length == 1) {
			chars[0] ^= 8;
		}
		return chars;
	}

	// XORs each char with the key and a mask that repeats every 7 positions
	private static String xorDecode(int key, char[] chars) {
		for (int index = 0, length = chars.length; index < length; ++index) {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 121;
				break;
			case 1:
				mask = 32;
				break;
			case 2:
				mask = 9;
				break;
			case 3:
				mask = 126;
				break;
			case 4:
				mask = 73;
				break;
			case 5:
				mask = 122;
				break;
			default:
				mask = 8;
				break;
			}
			// The combined value is key ^ mask, so each position is flipped by both at once.
			chars[index] ^= key ^ mask;
		}
		return new String(chars).intern();
	}

}
