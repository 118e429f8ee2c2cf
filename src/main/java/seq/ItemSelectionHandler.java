/*
 * Reacts to radio-button selection on a display settings page by setting the page's level value
 * and switching its source label and combo on or off. A static initializer builds a two-entry text
 * table by decoding a packed string with seed 50, and the handler compares the chosen button's
 * text with those entries. A label equal to entry 1 sets level 1 and enables the source controls;
 * a label equal to entry 0 sets level 2 and disables them.
 */
package seq;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JRadioButton;

class ItemSelectionHandler implements ItemListener
{
	final DisplaySettingsPage owner;
	private static final String texts[];
	
	static 
	{
		// decode the packed string table
		String decoded[] = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\u0017';
		int pos = -1;
		java.util.Arrays.fill(decoded, "");
		while(packedLength > 0)
		{
			pos++;
			// Same chunk layout as in the other handlers: the char after each chunk gives the next
			// chunk's length, starting from the initial length above.
			String text = decodeString(50, toKeyedChars(packed.substring(pos, pos + chunkLength)));
			decoded[count++] = text;
			if((pos += chunkLength) >= packedLength)
				break;
			chunkLength = packed.charAt(pos);
		}

		texts = decoded;
	}
	
	ItemSelectionHandler(DisplaySettingsPage configDialog)
	{
		owner = configDialog;
	}

	public void itemStateChanged(ItemEvent event)
	{
		boolean debug = BasePanel.isDebug();
		// State change 2 is ItemEvent.DESELECTED, so the button being turned off never alters the
		// page; only the newly selected button is handled.
		if(event.getStateChange() == 2)
			return;
		String label = ((JRadioButton)event.getItem()).getText();
		if(label.equals(texts[1]))
		{
			owner.levelValue = 1;
			owner.sourceLabel.setEnabled(true);
			owner.sourceCombo.setEnabled(true);
			if(debug)
				return;
		}
		if(label.equals(texts[0]))
		{
			owner.levelValue = 2;
			owner.sourceLabel.setEnabled(false);
			owner.sourceCombo.setEnabled(false);
		}
	}

	private static char[] toKeyedChars(String text)
	{
		char[] original = text.toCharArray();
		char[] converted = original;

		if (converted.length == 1)
		{
			converted[0] ^= 0x5f;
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
					mask = 0x33;
					break;

				case 1:
					mask = 0x0a;
					break;

				case 2:
					mask = 0x4b;
					break;

				case 3:
					mask = 0x05;
					break;

				case 4:
					mask = 0x4a;
					break;

				case 5:
					mask = 0x1c;
					break;

				default:
					mask = 0x5f;
					break;
			}

			working[i] = (char) (current ^ (key ^ mask));
		}

		return new String(working).intern();
    }
}
