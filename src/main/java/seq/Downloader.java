package seq;

/**
 * Shows an option dialog for the given url and records whether it was accepted.
 */
class Downloader implements Runnable {

		String url; 
		boolean succeeded;
		final ScriptSession owner;
		private static final String[] STRINGS;

		// Encoded string table, decoded once at class load.
		static {
			String[] table = new String[3];
			int n = 0;
			String packed = "";
			int length = packed.length();
			char partLength = '\u0002';
			int pos = -1;
			java.util.Arrays.fill(table, "");
			while (length > 0) {
				pos++;
				table[n++] = decode(101, toChars(packed.substring(pos, pos + partLength)));
				if ((pos += partLength) >= length) {
					break;
				}
				partLength = packed.charAt(pos);
			}
			STRINGS = table;
		}
		
		Downloader(ScriptSession owner, String url) {
			super();
			this.owner = owner;
			this.url = url;
		}
		
		@Override
		public void run() {
			boolean yesNo=true; 
			OptionDialog od = new OptionDialog(App.getMainFrame2(), STRINGS[1],
					url, 0, yesNo,  
					STRINGS[0], STRINGS[2]);
			succeeded=od.isAccepted(); 
		}

		private static char[] toChars(String s) {
			char[] chars = s.toCharArray();
			if (chars.length == 1) {
				chars[0] ^= 0x5d;
			}
			return chars;
		}

		private static String decode(int seed, char[] chars) {
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 7) {
					case 0:
						key = 86;
						break;
					case 1:
						key = 108;
						break;
					case 2:
						key = 73;
						break;
					case 3:
						key = 44;
						break;
					case 4:
						key = 103;
						break;
					case 5:
						key = 39;
						break;
					default:
						key = 93;
						break;
				}
				chars[i] = (char) (chars[i] ^ (seed ^ key));
			}
			return new String(chars).intern();
		}
}
