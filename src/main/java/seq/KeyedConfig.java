/*
 * A configuration form whose constructor takes its title and subtitle from entries 0 and 2 of a
 * static string table and its label from entry 1, and whose createContent binds it to the keyed
 * model from Settings. The static initializer fills the table before any constructor runs.
 */
package seq;

public class KeyedConfig extends BaseForm {

	public KeyedConfig() {
		String[] labels = decoded;
		firstLabel = labels[0];
		secondLabel = labels[2];
		title = firstLabel;
		subtitle = secondLabel;
		setLabel(labels[1]);
	}

	@Override
	protected void createContent() {
		// model2 must be set first, since settings is read from it.
		model2 = Settings.getKeyedModel();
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
		int shift = 42;
		char off = '\t';
		String[] out;
		// Filling the array with empty strings first leaves any slot the loop does not reach empty
		// rather than null.
		for (java.util.Arrays.fill(out = new String[count], ""); kc > 0;) {
			i++;
			String part = raw.substring(i, i + off);
			char[] ca = part.toCharArray();
			if (ca.length == 1)
				ca[0] ^= 4;
			int key = shift, n = ca.length, k = 0;
			while (n > k) {
				int m = ca[k];
				switch (k % 7) {
				case 0:
					m ^= 45;
					break;
				case 1:
					m ^= 20;
					break;
				case 2:
					m ^= 111;
					break;
				case 3:
					m ^= 1;
					break;
				case 4:
					m ^= 18;
					break;
				case 5:
					m ^= 41;
					break;
				case 6:
					m ^= 4;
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
