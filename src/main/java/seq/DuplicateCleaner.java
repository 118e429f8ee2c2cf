package seq;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import keyserver.DefaultMessageException;

/**
 * Removes duplicate files from a folder
 */
public class DuplicateCleaner extends FileSelectionAction
	{

	private static DuplicateCleaner instance;

	private boolean foundDuplicate;

	private Hashtable replacements;

	private int missingCount;

	private int renamedCount;
	
	private final boolean testMode = false;

	private FileRegistry scanner;

	private static final String[] strings;
	static
	{
		final String[] table = new String[31];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = 'i';
		int index = -1;
		java.util.Arrays.fill(table, "");
		outer:
		while (true)
		{
			int key = 43;
			index++;
			String chunk = packedLength > 0 ? packed.substring(index, index + chunkLength) : "";
			int stage = -1;
			while (true)
			{
				final String decoded = decodeString(key, prepareKey(chunk));
				switch (stage)
				{
				case 0:
					table[count++] = decoded;
					if ((index += chunkLength) < packedLength)
					{
						chunkLength = packed.charAt(index);
						break;
					}
					strings = table;
					instance = new DuplicateCleaner();
					break outer;
				default:
					table[count++] = decoded;
					if ((index += chunkLength) < packedLength)
					{
						chunkLength = packed.charAt(index);
						continue outer;
					}
					packed = "";
					packedLength = "".length();
					chunkLength = '\u0005';
					index = -1;
					break;
				}
				key = 9;
				index++;
				chunk = packedLength > 0 ? packed.substring(index, index + chunkLength) : "";
				stage = 0;
			}
		}
	}
	private DuplicateCleaner()
	{
		super(ActionType.REMOVE_DUPLICATES);
	}

	@Override
	protected void performAction(final ActionEvent e)
	{
		this.replacements = new Hashtable();

		this.replacements.put(new Character('\ufffd'),

				new Character('\u0081'));

		this.missingCount = 0;

		this.renamedCount = 0;

		try
		{
			final JFrame mainFrame = App.getMainFrame2();

			App.setStatus(10);

			this.runCleanup(mainFrame);
		}
		catch (final Throwable t)
		{
			App.setStatus(0);

			App.showError(t);
		}
	}

	private void runCleanup(final JFrame frame)
	{
		getDefaultDir();

		final String choosePath = FileDialog2.chooseDirectory(App.getMainFrame2(),

				getDefaultDir(), strings[20]);

		if (choosePath == null)
		{
			App.setStatus(0);
			// Canceled
			return;
		}
		cleanDirectory(frame, choosePath);

		saveLastDir(choosePath);
	}

	private void processEntries(final File parent, final String[] files)
	{
		this.scanner = new FileRegistry(this);

		final boolean headless = RuntimeFlags.isBatchMode();

		for (int i = 0; i < files.length; i++)
		{
			File file = new File(parent, files[i]);

			if (!file.exists())
			{
				this.missingCount++;

				final String replaced = this.replaceChars(files[i]);

				file = new File(parent, replaced);

				if (file.exists())
				{
					files[i] = replaced;

					if (headless)
					{
						this.renamedCount++;
					}
				}
				else
				{
					this.renamedCount++;
				}

			}
			if (!file.isHidden() && !file.isDirectory())
			{
				this.scanner.addFile(file,

				files[i]);
			}
			if (headless)
			{
				break;
			}
		}
	}

	private String replaceChars(final String s)
	{
		final boolean interactive = RuntimeFlags.isInteractive();

		String answer = s;

		final Enumeration keys = this.replacements.keys();

		while (keys.hasMoreElements())
		{
			final Character key = (Character) keys.nextElement();

			answer = answer.replace(key.charValue(), ((Character) this.replacements.get(key)).charValue());

			if (!interactive)
			{
				break;
			}
		}

		return answer;
	}

	/**
	 * Remove the known suffixes from a filename
	 * @param s base filename to clean
	 * @return clean filename
	 */
	final String stripCopySuffix(final String s)
	{
		final boolean interactive = RuntimeFlags.isInteractive();

		int end = s.length();

		final String lower = s.toLowerCase();

		if (lower.endsWith(strings[17]))
		{
			end -= strings[17].length();

			if (interactive)
			{
				return s.substring(0, end);
			}
		}
		if (lower.endsWith(strings[27]))
		{
			end -= strings[27].length();

			if (interactive)
			{
				return s.substring(0, end);
			}
		}
		if (lower.endsWith(strings[8]))
		{
			end -= strings[8].length();

			if (interactive)
			{
				return s.substring(0, end);
			}
		}
		if (lower.indexOf(strings[19]) > -1)
		{
			return this.stripCopySuffix(

			s.substring(0, lower.lastIndexOf(strings[19])));
		}
		if (lower.endsWith(strings[15]))
		{
			return this.stripCopySuffix(

			s.substring(0, end - strings[15].length()));
		}
		if (lower.endsWith(strings[1]))
		{
			return this.stripCopySuffix(

			s.substring(0, end - strings[1].length()));
		}
		return s.substring(0, end);
	}

	/**
	 * @param caller Window to parent dialog on
	 * @param defaultDir Initial folder to clean
	 */
	public void cleanDirectory(final JFrame caller, final String defaultDir)
	{
		final boolean interactive = RuntimeFlags.isInteractive();

		final File directory = new File(defaultDir);

		if (!directory.isDirectory())
		{
			return;
		}
		this.foundDuplicate = false;

		String[] files = directory.list();

		this.processEntries(directory, files);

		Vector killerVector = new Vector();

		int dirCount;

		scan:
		{
			for (int i = 0; i < files.length; i++)
			{
				File file = new File(defaultDir, files[i]);

				final boolean hidden = file.isHidden();

				if (!interactive)
				{
					dirCount = hidden ? 1 : 0;

					break scan;
				}
				if (!hidden && !file.isDirectory())
				{
					if (this.shouldRemove(file))
					{
						killerVector.addElement(files[i]);
					}
				}
			}
			files = new String[killerVector.size()];

			killerVector.copyInto(files);

			dirCount = files.length;
		}

		String[] dirList = new String[dirCount];

		try
		{
			confirm:
			{
				for (int i = 0; i < files.length; i++)
				{
					dirList[i] = defaultDir;

					if (!interactive)
					{
						break confirm;
					}
				}
				if (this.foundDuplicate)
				{
					this.confirmAction(caller, strings[25],

					strings[22]);

				}
			}
			String message = strings[30] + this.missingCount;

			if (this.missingCount > 0)
			{
				if (this.missingCount != 1)
				{
					message = message + strings[9];
				}
				else
				{
					message = message + strings[16];

					if (!interactive)
					{
						message = message + strings[9];
					}
				}
				if (this.renamedCount > 0)
				{
					message = message + strings[26] + this.renamedCount + strings[29]

					+ (this.renamedCount > 1 ? "" : "") + strings[2];

					if (!interactive)
					{
						message = message + strings[11];
					}
				}
				else
				{
					message = message + strings[11];
				}
				message = message + strings[0];

				this.confirmAction(caller, strings[14], message);

			}
			
			if (files.length < 1)
			{
				final OptionDialog notice = new OptionDialog(caller,

				strings[7],

				strings[18] + defaultDir + strings[5], 0, false);

				throw new DefaultMessageException();

			}
			final String endString = strings[21] + files.length + strings[24] + defaultDir

			+ "";

			this.confirmAction(caller, strings[6], endString);

			final Synchronizer synchronizer = new Synchronizer(caller, dirList, files);

			synchronizer.start();
		}
		catch (final DefaultMessageException cancelled)
		{
			App.setStatus(0);
		}

	}

	private void confirmAction(final JFrame caller, final String title, final String subtext)
			throws DefaultMessageException
	{
		final String adoptButton = strings[3];

		final String keepButton = strings[13];

		final OptionDialog dialog = new OptionDialog(caller, title, subtext,

		1, true, adoptButton, keepButton, true);

		if (!dialog.isAccepted())
		{
			throw new DefaultMessageException();
		}
	}

	/**
	 * Called when a potential candidate is found
	 * @param f File to process
	 * @return true if we should delete f
	 */
	private boolean shouldRemove(final File f)
	{
		final String baseName = f.getName();

		final String lower = baseName.toLowerCase();

		if (lower.endsWith(strings[4]))
		{
			return false;

		}
		final String commonName = this.stripCopySuffix(baseName);

		if (lower.endsWith(strings[1]))
		{
			final boolean hasBase = this.hasSiblings(this.scanner, commonName);

			if (hasBase)
			{
				this.foundDuplicate = true;

			}
			return !hasBase;

		}
		if (StoragePaths.isSpecialFile(baseName))
		{
			return !this.hasNewerCopy(this.scanner,

			baseName);

		}
		return !this.hasStrippedSiblings(this.scanner,

		baseName);

	}

	/**
	 * Check for a complete file in the same folder
	 * @param registry Shared FileRegistry instance
	 * @param baseName Shared name of objects
	 * @return true if an archive or the base file itself is among the siblings
	 */
	private boolean hasSiblings(final FileRegistry registry, final String baseName)
	{
		final boolean headless = RuntimeFlags.isBatchMode();

		final String[] siblings = FileRegistry.filesFor(registry, baseName);

		if (siblings == null)
		{
			System.err.println(strings[28]);
		}
		if (siblings.length < 2)
		{
			return false;
		}
		for (int i = 0; i < siblings.length; i++)
		{
			boolean isSpecial = StoragePaths.isArchive(siblings[i]);

			if (headless)
			{
				return isSpecial;

			}
			if (isSpecial || siblings[i].equals(baseName))
			{
				return true;

			}
		}
		return false;
	}

	/**
	 * Check for siblings
	 * @param registry Shared FileRegistry
	 * @param baseName Shared base
	 * @return true if a sibling is a special file
	 */
	private boolean hasStrippedSiblings(final FileRegistry registry, final String baseName)
	{
		final boolean interactive = RuntimeFlags.isInteractive();

		final String[] siblings = FileRegistry.filesFor(registry,

		this.stripCopySuffix(baseName));

		if (siblings == null)
		{
			System.err.println(strings[12]);
		}
		if (siblings.length < 2)
		{
			return false;

		}
		for (int i = 0; i < siblings.length; i++)
		{
			final boolean isSpecial = StoragePaths.isSpecialFile(siblings[i]);

			if (!interactive)
			{
				return isSpecial;
			}
			if (isSpecial)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Parse the copy number from filename
	 * @param name file name ending in a numbered suffix
	 * @return the number after the suffix, 0 if there is none, 1 if it cannot be parsed
	 */
	private int parseCopyNumber(final String name)
	{
		final String suffix = strings[19];

		final int suffixLen = strings[19].length();

		final int index =

		name.toLowerCase().lastIndexOf(suffix);

		if (index < 0)
		{
			return 0;
		}
		final String numpart = name.substring(index + suffixLen);

		try
		{
			return Integer.parseInt(numpart);
		}
		catch (final NumberFormatException exc)
		{
			System.err.println(strings[23] + exc);

		}
		return 1;
	}

	/**
	 * Check for siblings
	 * @param registry FileRegistry object to check against
	 * @param baseName Name of object to check
	 * @return true if there are newer copies of baseName
	 */
	private boolean hasNewerCopy(final FileRegistry registry, final String baseName)
	{
		final boolean headless = RuntimeFlags.isBatchMode();

		final int suffixLen = strings[19].length();

		final String corebase = this.stripCopySuffix(baseName);

		final int baseNum = this.parseCopyNumber(baseName);

		final String[] siblings = FileRegistry.filesFor(registry, corebase);

		if (siblings == null)
		{
			System.err.println(strings[10]);
		}
		if (siblings.length < 2)
		{
			return false;

		}
		for (int i = 0; i < siblings.length; i++)
		{
			final int index = siblings[i].lastIndexOf(strings[19]);

			if (headless)
			{
				return (index & 1) != 0;

			}
			if (index != -1 && index < siblings[i].length() - suffixLen)
			{
				if (parseCopyNumber(siblings[i]) > baseNum)
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @return shared instance
	 */
	public static DuplicateCleaner getInstance()
	{
		return instance;
	}

	private static Exception passThrough(final Exception e)
	{
		return e;
	}
	
	private static char[] prepareKey(final String s){
      final char[] key = s.toCharArray();
      if (key.length == 1)
      {
         key[0] ^= 0x1c;
      }
      return key;
     }

    private static String decodeString(final int off, final char[] chars) {
       for (int c = 0; c < chars.length; c++) {
         final int mask = (c % 7) == 0 ? 79:
                       ((c % 7) == 1 ? 104:
                       ((c % 7) == 2 ? 110:
                       ((c % 7) == 3 ? 125:
                       ((c % 7) == 4 ? 0x16:
                       ((c % 7) == 5 ? 0x25:
                       0x1c)))));
         chars[c] = (char) (chars[c] ^ (off ^ mask));
       }
       return new String(chars).intern();
    }
}
