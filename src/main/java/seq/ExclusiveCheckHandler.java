/*
 * Keeps a group of four checkboxes on a settings panel from all being cleared. A static
 * initializer fills a two-entry text table at class load by decoding a packed string chunk by
 * chunk through toKeyedChars and decodeString. On each action, if any of the four boxes is checked
 * the panel's fields are reset, and the handler returns there only when the debug flag is set; in
 * every other case it forces the clicked box back on and shows a dialog titled with entry 0 and
 * worded with entry 1.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class ExclusiveCheckHandler implements ActionListener
{
	final SettingsPanel6 owner;
	private static final String[] texts;

	static
	{
		// decode the packed string table
		String decoded[] = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		// Length of the first chunk; each later length is read from the character just past the
		// previous chunk.
		char chunkLength = '\u0011';
		int pos = -1;
		java.util.Arrays.fill(decoded, "");
		while(packedLength > 0)
		{
			pos++;
			// Each chunk is decoded with seed 9, then the position skips the chunk and the next
			// character becomes the next length, so the packed text alternates length marks and
			// data.
			String text = decodeString(9, toKeyedChars(packed.substring(pos, pos + chunkLength)));
			decoded[count++] = text;
			if((pos += chunkLength) >= packedLength)
				break;
			chunkLength = packed.charAt(pos);
		}

		texts = decoded;
	}
	
	ExclusiveCheckHandler(SettingsPanel6 dialog)
	{
		owner = dialog;
	}

	public void actionPerformed(ActionEvent event)
	{
		boolean debug = BasePanel.isDebug();
		if(anySelected())
		{
			owner.resetFields();
			if(debug)
				return;
		}
		((JCheckBox)event.getSource()).setSelected(true);
		String title = texts[0];
		String message = texts[1];
		new OptionDialog(owner.dialog, title, message, 0, false);
	}

	private boolean anySelected()
	{
		return owner.checkOne.isSelected() || owner.checkTwo.isSelected() || owner.checkThree.isSelected() || owner.checkFour.isSelected();
	}

	private static char[] toKeyedChars(String text)
	{
		char[] original = text.toCharArray();
		char[] converted = original;

		if (converted.length == 1)
		{
			converted[0] ^= 0x17;
		}

		return converted;
    }

	private static String decodeString(int seedKey, char[] input)
	{
		int totalLength = input.length;
		char[] working = input;
		int key = seedKey;

		for (int i = 0; i < totalLength; i++)
		{
			char current = working[i];
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 0x35;
					break;

				case 1:
					mask = 0x68;
					break;

				case 2:
					mask = 0x40;
					break;

				case 3:
					mask = 0x39;
					break;

				case 4:
					mask = 0x59;
					break;

				case 5:
					mask = 0x3b;
					break;

				default:
					mask = 0x17;
					break;
			}

			// Each char is XORed with the seed combined with one of seven masks picked by position
			// modulo 7, so a given seed and chunk always decode to the same text.
			working[i] = (char) (current ^ (key ^ mask));
		}

		return new String(working).intern();
    }
}
