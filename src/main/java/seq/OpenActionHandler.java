package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class OpenActionHandler implements ActionListener
{
	final PreferencesPanel owner;
	private static final String[] texts;

	static
	{
		// decode the packed string table in two passes with different keys
		String decoded[] = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '6';
		int pos = -1;
		java.util.Arrays.fill(decoded, "");
		outer:
		while(packedLength > 0)
		{
			int key = 82;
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
					packedLength = "".length();
					chunkLength = '\u0006';
					pos = -1;
					break;
				}
				key = 13;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				phase = 0;
			}
		}

		texts = decoded;
	}

	OpenActionHandler(PreferencesPanel preferencesDialog)
	{
		owner = preferencesDialog;
	}

	public void actionPerformed(ActionEvent event)
	{
		boolean debug = BasePanel.isDebug();
		if(!anySelected())
		{
			String title = texts[1];
			String message = texts[0];
			String firstOption = texts[3];
			String secondOption = texts[2];
			OptionDialog warning = new OptionDialog(owner.dialog, title, message, 0, true, firstOption, secondOption);
			if(warning.isAccepted())
			{
				owner.selectDefaults();
				if(debug)
					return;
			}
			((JCheckBox)event.getSource()).setSelected(true);
		}
	}

	private boolean anySelected()
	{
		return owner.firstCheck.isSelected() || owner.secondCheck.isSelected() || owner.thirdCheck.isSelected() || owner.fourthCheck.isSelected();
	}

	private static char[] toKeyedChars(String text)
	{
		char[] original = text.toCharArray();
		char[] converted = original;

		if (converted.length == 1)
		{
			converted[0] ^= 0x0f;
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
					mask = 0x18;
					break;

				case 1:
					mask = 0x4e;
					break;

				case 2:
					mask = 0x03;
					break;

				case 3:
					mask = 0x2a;
					break;

				case 4:
					mask = 0x43;
					break;

				case 5:
					mask = 0x18;
					break;

				default:
					mask = 0x0f;
					break;
			}

			working[i] = (char) (current ^ (key ^ mask));
		}

		return new String(working).intern();
	}
}
