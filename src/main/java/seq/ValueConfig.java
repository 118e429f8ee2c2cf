/*
 * A configuration form whose constructor takes its title and subtitle from entries 1 and 2 of a
 * static string table and its label from entry 0, and whose createContent binds it to the value
 * model from Settings. The static initializer fills the table before any constructor runs.
 */
package seq;

public class ValueConfig extends BaseForm {

	public ValueConfig() {
		String[] labels = decoded;
		firstLabel = labels[1];
		secondLabel = labels[2];
		title = firstLabel;
		subtitle = secondLabel;
		setLabel(labels[0]);
	}

	@Override
	protected void createContent() {
		// model2 must be set first, since settings is read from it.
		model2 = Settings.getValueModel();
		settings = model2.getSettings();
	}

	private final String firstLabel;
	private final String secondLabel;
	private static final String[] decoded;
	static {
		// decodes the label strings: each char is xor-ed with the key and a position-dependent mask
		int kc = "".length();
		int count = 3;
		int index = 0;
		String raw = "";
		int i = -1;
		int shift = 124;
		char off = '\u0012';
		String[] out;
		// Filling the array with empty strings first leaves any slot the loop does not reach empty
		// rather than null.
		for (java.util.Arrays.fill(out = new String[count], ""); kc > 0;) {
			i++;
			String part = raw.substring(i, i + off);
			char[] ca = part.toCharArray();
			if (ca.length == 1)
				ca[0] ^= 96;
			int key = shift, n = ca.length, k = 0;
			while (n > k) {
				int m = ca[k];
				switch (k % 7) {
				case 0:
					m ^= 21;
					break;
				case 1:
					m ^= 64;
					break;
				case 2:
					m ^= 18;
					break;
				case 3:
					m ^= 118;
					break;
				case 4:
					m ^= 89;
					break;
				case 5:
					m ^= 40;
					break;
				case 6:
					m ^= 96;
				}
				ca[k] = (char) (m ^ key);
				k++;
			}
			part = new String(ca).intern();
			out[index++] = part;
			i += off;
			if (i >= kc)
				break;
			off = raw.charAt(i);
		}
		decoded = out;
	}
}
