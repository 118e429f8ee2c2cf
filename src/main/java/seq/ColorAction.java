package seq;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Vector;

public class ColorAction extends BaseAction {
	private byte colorIndex;
	private static ColorAction[] presets;
	private static final String[] keys;
	private static final String[] names;

	public static ColorAction[] getPresets() {
		return presets;
	}

	private ColorAction(int index, String label) {
		super(ActionType.COLOR);
		this.colorIndex = (byte) index;
		this.putValue(keys[4], label);
	}

	public static void setAllEnabled(boolean enabled) {
		String token = AppController.currentToken();
		int index = 0;

		while (index < presets.length) {
			presets[index].setEnabled(enabled);
			++index;
			if (token != null) {
				break;
			}
		}

	}

	@Override
	protected void performAction(ActionEvent event) {
		Selection3 selection = App.getDocumentSet();
		String token = AppController.currentToken();
		if (selection == null || !selection.isNotEmpty()) {
			return;
		}

		Vector items = selection.getItems();
		int index = 0;

		while (index < items.size()) {
			Item item = (Item) items.elementAt(index);
			item.setColor(this.colorIndex);
			item.refresh();
			++index;
			if (token != null) {
				return;
			}
		}

		App.getKeyInfo().repaint();
	}

	public static Color colorOf(byte index) {
		switch (index) {
			case 1:
				return Color.RED;
			case 2:
				return Color.ORANGE;
			case 3:
				return Color.YELLOW;
			case 4:
				return Color.GREEN;
			case 5:
				return Color.CYAN;
			case 6:
				return Color.BLUE;
			default:
				return null;
			case 0:
				return null;
		}
	}

	// Decodes the two packed string tables, then builds one preset per colour label.
	static {
		String[] decoded = new String[8];
		int count = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = '\u0003';
		int pos = -1;

		java.util.Arrays.fill(decoded, "");
		while (length > 0) {
			++pos;
			decoded[count++] = xorDecode(106, xorChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= length) {
				break;
			}

			chunkLength = packed.charAt(pos);
		}

		packed = "";
		length = "".length();
		chunkLength = '\u0006';
		pos = -1;

		while (length > 0) {
			++pos;
			decoded[count++] = xorDecode(95, xorChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= length) {
				break;
			}

			chunkLength = packed.charAt(pos);
		}

		keys = decoded;
		String[] labels = new String[7];
		labels[0] = keys[3];
		labels[1] = keys[0];
		labels[2] = keys[6];
		labels[3] = keys[1];
		labels[4] = keys[5];
		labels[5] = keys[7];
		labels[6] = keys[2];
		names = labels;
		presets = new ColorAction[names.length];

		for (int index = 0; index < names.length; ++index) {
			presets[index] = new ColorAction(index, names[index]);
		}
	}

	private static char[] xorChars(String s) {
		char[] chars = s.toCharArray();

		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x78);
		}

		return chars;
	}

	private static String xorDecode(int seed, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;

			switch (index % 7) {
				case 0:
					mask = 6;
					break;
				case 1:
					mask = 58;
					break;
				case 2:
					mask = 49;
					break;
				case 3:
					mask = 18;
					break;
				case 4:
					mask = 124;
					break;
				case 5:
					mask = 67;
					break;
				default:
					mask = 120;
			}

			chars[index] = (char) (chars[index] ^ (seed ^ mask));
		}

		return new String(chars).intern();
	}

}
