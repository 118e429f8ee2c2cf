/*
 * List entry built from a sequence entry: it keeps the entry's name as its label and toString, a
 * selected flag that callers set or toggle, and a preview string computed once in the constructor.
 * The preview is the sequence's name with an apostrophe and an underscore inserted at two
 * positions derived from counts.
 */
package seq;

class ListItem
{
	private String label;
	private String preview;
	private boolean selected;
	final SettingsPanel6 owner;
	
	public ListItem(SettingsPanel6 settingsPanel, SeqEntry sequence)
	{
		owner = settingsPanel;
		label = sequence.getName();
		preview = buildPreview(sequence);
	}

	public String getLabel()
	{
		return label;
	}

	public String toString()
	{
		return label;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean flag)
	{
		selected = flag;
	}

	public void toggleSelected()
	{
		selected = !selected;
	}

	public String getPreview()
	{
		return preview;
	}

	private String buildPreview(SeqEntry entry)
	{
		boolean debugFlag = BasePanel.isDebug();
		StringBuffer preview = new StringBuffer();
		boolean use = debugFlag;
		NamedCount seq = entry.getSequence();
		String name = seq.getName();
		preview.append(name);
		// The apostrophe position is the sequence's own count, read as an index into the name.
		int primary = seq.getCount();
		int secondary;
		if(entry.isActive())
		{
			secondary = primary * -1 + name.length();
			if(!use)
				secondary = entry.getAlternate().getCount() * -1 + name.length();
		} else
		{
			// The underscore position counts back from the end of the name: a name of length 10
			// with an alternate count of 3 gives position 7.
			secondary = entry.getAlternate().getCount() * -1 + name.length();
		}
		int length = preview.length();
		// pad the name so both marker positions fall inside it, then insert the markers
		done:
		{
			marks:
			{
				check:
				{
					int count;
					shift:
					{
						// When either position lies past the end, the overshoot is the larger
						// difference; for length 10 and positions 12 and 7 it is 2.
						if(primary > length || secondary > length)
						{
							count = Math.max(primary - length, secondary - length);
							int i = 0;
							do
							{
								if(i >= count)
									break;
								preview.append("");
								i++;
								if(!use)
									break shift;
							} while(use);
						}
						if(primary >= 0 && secondary >= 0)
							break check;
						// For negative positions the count is the larger absolute value, and each
						// padding step at the front moves both positions right by one.
						count = Math.max(Math.abs(primary), Math.abs(secondary));
					}
					for(int i = 0; i < count; i++)
					{
						preview.insert(0, "");
						primary++;
						secondary++;
						if(!use)
							break marks;
						if(!use)
							break;
					}
				}
				if(primary == secondary)
				{
					preview.insert(primary, "'");
					if(use)
						break done;
				}
			}
			// Inserting at the larger index first keeps the smaller index valid, since an insert
			// shifts only the characters after it.
			if(primary < secondary)
			{
				preview.insert(secondary, "_");
				preview.insert(primary, "'");
				if(!use)
				{
					preview.insert(primary, "'");
					preview.insert(secondary, "_");
				}
			} else
			{
				preview.insert(primary, "'");
				preview.insert(secondary, "_");
			}
		}
		return new String(preview);
	}
}
