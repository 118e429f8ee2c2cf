/*
 * Provides the single TIMER option action, active from construction, with texts decoded once in
 * the static initializer using key 30. The constructor takes entry 1 of lookupNames as the primary
 * text and entry 0 as the secondary, so the order of the packed chunks decides which label is
 * which.
 */
package seq;

public class TimerOption extends OptionAction {

	private static TimerOption instance;
	
	private static final String[] lookupNames;
	
	static {
	    String[] temp = new String[2];
	    int index = 0;
	    String message = "";
	    int    length = message.length();
	    int    dex = -1;
	    int    incr = 22;
	    java.util.Arrays.fill(temp, "");
	    while (length > 0) {
	        // The first chunk is 22 chars long (indices 0 to 21). Index 22 holds the next chunk's
	        // length, and that chunk starts at index 23.
	        String value = message.substring(dex += 1, dex + incr);
	        temp[index++] = decode(30, unmask(value));
	        if ((dex += incr) >= length) {
	            break;
	        }
	        char chonky = message.charAt(dex);
	        incr = chonky;
	    }
	    lookupNames = temp;
	    instance = new TimerOption();
	}
	
	private TimerOption() {
		super(ActionType.TIMER);
		setActive(true);
		primaryText = lookupNames[1];
		secondaryText = lookupNames[0];
	}

	public static TimerOption getInstance() {
		return instance;
	}

	// A single-character chunk gets an extra mask on its only char.
	private static char[] unmask(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 6;
		}
		return chars;
	}

	// Undoes the position-dependent xor mask of the stored labels.
	private static String decode(int key, char[] chars) {
		for (int pos = 0; pos < chars.length; pos++) {
			int mask;
			switch (pos % 7) {
				case 0: mask = 64; break;
				case 1: mask = 124; break;
				case 2: mask = 22; break;
				case 3: mask = 49; break;
				case 4: mask = 81; break;
				case 5: mask = 71; break;
				default: mask = 6; break;
			}
			chars[pos] ^= (key ^ mask);
		}
		return new String(chars).intern();
	}

}
