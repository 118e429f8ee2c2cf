package seq;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JRadioButton;

class ItemStateHandler implements ItemListener
{
	final DisplaySettingsPage owner;
	private static final String texts[];
	
	static 
	{
		// decode the packed string table in two passes with different keys
		String decoded[] = new String[10];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\u001d';
		int pos = -1;
		java.util.Arrays.fill(decoded, "");
		outer:
		while(packedLength > 0)
		{
			int key = 108;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int phase = -1;
			while(true)
			{
				String text = decodeString(key, toKeyedChars(chunk));
				switch(phase)
				{
				case 0:
					decoded[count++] = text;
					if((pos += chunkLength) < packedLength)
					{
						chunkLength = packed.charAt(pos);
						break;
					}
					break outer;

				default:
					decoded[count++] = text;
					if((pos += chunkLength) < packedLength)
					{
						chunkLength = packed.charAt(pos);
						continue outer;
					}
					packed = "";
					packedLength = ""
							.length();
					chunkLength = '\u000f';
					pos = -1;
					break;
				}
				key = 20;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				phase = 0;
			}
		}

		texts = decoded;
	}
	
	ItemStateHandler(DisplaySettingsPage configDialog)
	{
		owner = configDialog;
	}

	public void itemStateChanged(ItemEvent event)
	{
		boolean debug = BasePanel.isDebug();
		if(event.getStateChange() == 2)
			return;
		String label = ((JRadioButton)event.getItem()).getText();
		if(label.equals(texts[2]))
		{
			owner.keyMode = texts[3];
			if(debug)
			{
				owner.levelCombo.setEnabled(owner.keyMode.equals(texts[6]));
				return;
			}
		}
		if(label.equals(texts[9]))
		{
			owner.keyMode = texts[6];
			if(debug)
			{
				owner.levelCombo.setEnabled(owner.keyMode.equals(texts[6]));
				return;
			}
		}
		if(label.equals(texts[4]))
		{
			owner.keyMode = texts[7];
			if(debug)
			{
				owner.levelCombo.setEnabled(owner.keyMode.equals(texts[6]));
				return;
			}
		}
		if(label.equals(texts[0]))
		{
			owner.keyMode = texts[1];
			if(debug)
			{
				owner.levelCombo.setEnabled(owner.keyMode.equals(texts[6]));
				return;
			}
		}
		if(label.equals(texts[5]))
			owner.keyMode = texts[8];
		owner.levelCombo.setEnabled(owner.keyMode.equals(texts[6]));
	}

	private static char[] toKeyedChars(String text)
	{
		char[] original = text.toCharArray();
		char[] converted = original;

		if (converted.length == 1)
		{
			converted[0] ^= 0x60;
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
					mask = 0x74;
					break;

				case 1:
					mask = 0x66;
					break;

				case 2:
					mask = 0x46;
					break;

				case 3:
					mask = 0x0f;
					break;

				case 4:
					mask = 0x69;
					break;

				case 5:
					mask = 0x46;
					break;

				default:
					mask = 0x60;
					break;
			}

			working[i] = (char) (current ^ (key ^ mask));
		}

		return new String(working).intern();
    }
}
