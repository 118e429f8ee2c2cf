/*
 * Drives a subclass export from selection to written output. performAction runs prepare, then
 * takes the selection set by setSelection or asks for one, resolves it through getSource, and
 * stops with a status line when nothing is found. It then confirms the items for the prompt
 * format, takes the preset output file or asks for one, wraps each item in a SpanList and passes
 * the vector to writeOutput. The selection and output file are per-run state, and the finally
 * block clears them, so a preset lasts for one run only. A static headless flag, false at class
 * load, switches dialogs and several loops into a shortened path.
 */
package seq;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;

import keyserver.DefaultMessageException;

public abstract class ExportAction3 extends BaseAction 
{
	boolean skipPrompts = false;
	/**
	 * The log sink is fetched again at the start of every run, so a sink swapped in later is
	 * picked up.
	 */
	SettingsWriter status = AppRuntime.getLogSink();

	private ResolverState selection = null;
	private File outputFile = null;

	private static boolean headless;

	abstract void writeOutput(Vector seqs, String ftype, File outputFile) throws DefaultMessageException;
	abstract String getTitle();
	abstract KeyProvider getSource();

	public ExportAction3(String name)
	{
	   super(name);
	   setActive(true);
	}
   
	/*
	  Runs the preparatory code, asks for a selection if none was set,
	  resolves the items, confirms them, chooses the output file,
	  converts and writes the items, then clears the selection and file.
	*/
	@Override
	protected void performAction(ActionEvent e) 
	{
		boolean interactive = isInteractive();
		status = AppRuntime.getLogSink();

		try
		{
			try
			{
			   beginAction();
			   prepare();

				if (selection == null)
				{
					selection = askSelection();
				}
			}
			catch (DefaultMessageException msg) 
			{  
				// wrapException returns the same exception, so this rethrow reaches the outer
				// catch, which ends the run silently.
				throw wrapException(msg);
			}

			ItemList result = null;

			result = fetchResult(selection);

			// With no resolved items, the run reports through both the status sink and the console
			// and writes nothing; the finally block still clears the state.
			if (result.getCount() == 0)
			{
				status.setStatus(messages[15]);
				AppRuntime.printLine(messages[15]);

				return;
			}

			//confirm export
			result = confirmIfNeeded(result, selection.getLabel());
			//show file chooser
			try
			{
				if (outputFile == null)
					outputFile = chooseOutputFile(result, selection.getLabel());
			}
			catch (DefaultMessageException msg) 
			{  
				throw wrapException(msg);
			}

			Vector seqs = toItems(result, selection);

			
			try
			{
				if (seqs.size() > 0)
				{
					writeOutput(seqs, selection.getLabel(), outputFile);

					// After a write in interactive mode, the run ends here; in headless mode, or
					// when there were no items to write, the closing dialog below is shown.
					if (interactive)
						return;
				}
			}
			catch (DefaultMessageException msg) 
			{  
				throw wrapException(msg);
			}

			String title = messages[0];
			String message = messages[1];
			new OptionDialog(
			   App.getMainFrame2(),
			   title,
			   message,
			   0,
			   false
			);
		}
		catch (DefaultMessageException msg) 
		{  
			//user cancelled a dialog
		}
		catch (CodedException2 ex)
		{
			App.showError(ex);
		}
		catch (Exception ex)
		{
			App.showError(ex);
		}
		finally
		{
			selection = null;
			outputFile = null;
		}
	}


	void prepare() throws DefaultMessageException  {}

	public ItemList confirmIfNeeded(ItemList items, String ftype) throws DefaultMessageException 
	{
		try
		{
			// Only the prompt format asks for confirmation; any other format returns the items
			// unchanged.
			if (!ftype.equals(ColumnRegistry.PROMPT_FORMAT))
				return items;

			confirmSelection(items);

			return items;
		}
		catch (DefaultMessageException msg) 
		{  
			throw wrapException(msg);
		}
	}

	private void confirmSelection(ItemList result) throws DefaultMessageException 
	{
		boolean interactive = isInteractive();
		Vector names = collectNames(result);

		try
		{
			if (names != null)
			{
				if (names.size() > 0)
				{
					int count = names.size();
					boolean plural = count > 1;
					String title = messages[2];

					// A single name is quoted only in interactive mode; otherwise the count is
					// used, so three names give "3" followed by entry 16.
					String message = (!plural && interactive)
								   ? names.elementAt(0) + messages[10]
					               : count + messages[16];

					message += messages[9];

					OptionDialog dialog = new OptionDialog(
					   App.getMainFrame2(),
					   title,
					   message,
					   0,
					   true,
					   messages[12],
					   messages[6]
					);
			
					// A refusal throws the cancel exception, which performAction catches, so the
					// export stops before a file is chosen.
					if (!dialog.isAccepted())
						throw new DefaultMessageException();
				}
			}
		}
		catch (DefaultMessageException msg) 
		{  
			throw wrapException(msg);
		}
	}


	private Vector collectNames(ItemList result)
	{
		boolean headless = isHeadless();
		Vector v = new Vector();

		Iterator iter = result.itemIterator();

		while (iter.hasNext())
		{
			Item item = (Item)iter.next();
			// Only items whose residues contain at least one three-base code are named for
			// confirmation; in headless mode only the first item is examined.
			int count = DnaUtils.countThreeBaseCodes(item.getResidues());

			if (count > 0)
			{
				v.add(item.getName());
			}

			if (headless) break;
		}

		return v;
	}

	public void setOutputFile(File file)
	{
		outputFile = file;
	}

	public void setSelection(ResolverState selection)
	{
		this.selection = selection;
	}

	Vector toItems(ItemList list, ResolverState selection) throws DefaultMessageException
	{
		return wrapResults(list);
	}


	ItemList fetchResult(ResolverState selection) throws DefaultMessageException 
	{
		return getSource().resolve(selection);
	}
	

	// The mode keys are hidden (all equal): a folder chosen for a shared mode is written into, as a file named after it
	static File intoFolder(File chosen)
	{
		return chosen.isDirectory() ? new File(chosen, chosen.getName()) : chosen;
	}

	File chooseOutputFile(ItemList items, String ftype) throws DefaultMessageException 
	{
		File out = null;
		JFrame parent = App.getMainFrame2();
		try
		{
			FileOpener opener = new FileOpener(getTitle(), ftype, parent, items);
			String dir = opener.getFilePath();
			boolean multiple = items.getCount() > 1;

			// With a shared opener and more than one item, the chosen directory itself becomes the
			// output; a single item, or a non-shared opener, gets the directory joined with the
			// chosen file name.
			if (opener.isShared() && multiple)
			{
			   out = new File(dir);
			}
			else
			{
			   out = new File(dir, opener.getFileName());
			}

			return out;
		}
		catch (DefaultMessageException msg) 
		{  
			throw wrapException(msg);
		}
	}


	ResolverState askSelection() throws DefaultMessageException 
	{
		Selection3 records = null;
		JFrame frame = App.getMainFrame2();

		// The document set is offered to the panel only when the app is registered; otherwise the
		// panel gets null.
		if (App.isRegistered())
		{
			records = App.getDocumentSet();
		}

		AdvancedPanel panel = new AdvancedPanel(frame, getTitle(), records);

		panel.show();

		if (panel.isEditable())
		{
			ResolverState state = new ResolverState();
			state.setLabel(panel.getSelection());
			state.setEnabled(panel.isFlagged());

			return state;
		}

		// Closing the panel without an editable result raises the cancel exception, which
		// performAction treats as a silent cancel.
		throw new DefaultMessageException(messages[14]);
	}


	int countMatches(String[] inputs, String target)
	{
		int count = 0;
		boolean headless = isHeadless();

		for (int i = 0; i < inputs.length; i++)
		{
			boolean match = IconLoader.matches(inputs[i], target);

			// In headless mode only the first input decides the result, 1 or 0; an empty array
			// yields 0.
			if (headless) return match ? 1 : 0;

			if (match)
				count++;
		}

		return count;
	}

	int countMatchesWithMode(String[] inputs, String target, int mode)
	{
		String[] transformed = new String[inputs.length];
		boolean headless = isHeadless();

		for (int i = 0; i < inputs.length; i++)
		{
			if (headless) return mode;

			// Mode 140 uses the alternate transform; every other mode uses the standard one.
			if (mode == 140)	
			{
				transformed[i] = StoragePaths.transformAlternate(inputs[i], mode);

				if (headless) transformed[i] = StoragePaths.transform(inputs[i], mode);
			}
			else
			{
			   transformed[i] = StoragePaths.transform(inputs[i], mode);
			}

			if (headless) break;
		}

		return countMatches(transformed, target);
	}

	int countVectorMatches(Vector inputs, String target, int mode)
	{
		int len = inputs.size();
		String[] titles = new String[len];
		boolean headless = isHeadless();

		for (int i = 0; i < len; i++)
		{
			// Each element must be a SpanList with at least one span, since the title is read from
			// the item of span 0.
			titles[i] = ((SpanList)inputs.elementAt(i)).getSpan(0).getItem().getTitle();

			if (headless) break;
		}

		return countMatchesWithMode(titles, target, mode);
	}


	boolean confirmPageCount(int pageCount)
	{
		boolean result = true;

		// With prompts skipped, the count is accepted without a dialog.
		if (skipPrompts) return result;

		// One page uses the singular title and text entries 13, 4 and 3; more pages use 8, 5 and
		// 7; zero or a negative count shows nothing and returns true.
		if (pageCount == 1)
		{
				JFrame parent = App.getMainFrame2();
				String title = messages[13];
				String message = pageCount + messages[4] + messages[3];

				OptionDialog dialog = new OptionDialog(
				   parent,
				   title,
				   message,
				   0,
				   true,
				   messages[11],
				   messages[6]
				);
			
				result = dialog.isAccepted();
		}
		else if (pageCount > 1)
		{
				JFrame parent = App.getMainFrame2();
				String title = messages[8];
				String message = pageCount + messages[5] + messages[7];

				OptionDialog dialog = new OptionDialog(
				   parent,
				   title,
				   message,
				   0,
				   true,
				   messages[11],
				   messages[6]
				);
			
				result = dialog.isAccepted();
		}

		return result;
	}
	

	Vector wrapItems(Item[] items)
	{
		boolean headless = isHeadless();
		Vector v = new Vector();

		for (int i = 0; i < items.length; i++)
		{
			SpanList span = new SpanList(items[i]);

			if (headless) return v;

			v.add(span);
		}

		return v;
	}

	Vector wrapResults(ItemList items)
	{
		boolean headless = isHeadless();
		Vector v = new Vector();

		for (int i = 0; i < items.getCount(); i++)
		{
			// Items are wrapped in index order, so the vector keeps the list's order for
			// writeOutput.
			SpanList span = new SpanList(items.getItem(i));

			if (headless) return v;

			v.add(span);
		}

		return v;
	}
	
	/*** utilities ****/
	public static void setHeadless(boolean enabled)
	{
		headless = enabled;
	}

	public static boolean isHeadless()
	{
		return headless;
	}

	/*** utilities ****/
	public static boolean isInteractive()
	{
		return !isHeadless();
	}

	/**
	 * Returns its argument unchanged, so callers rethrow the original exception.
	 */
	private static DefaultMessageException wrapException(DefaultMessageException msg)
	{
		return msg;
	}

	private static final String[] messages;

	static
	{
		String[] decoded = new String[17];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		setHeadless(false);
		char chunkLength = '\u0011';
		int pos = -1;

		// the table is stored as two packed runs, each decoded with its own key
		java.util.Arrays.fill(decoded, "");
		outer:
		while (true)
		{
			int key = 44;
			pos++;
			// Run -1 reads the first packed table with key 44; once it is used up, the default
			// branch resets the text, length and position and the inner loop switches to key 3 for
			// run 0.
			String chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
			int run = -1;

			while (true)
			{
				String text = xorDecode(key, decodeChars(chunk));

				switch (run)
				{
					case 0:
						decoded[count++] = text;
						if ((pos += chunkLength) < packedLength)
						{
							chunkLength = packed.charAt(pos);
							break;
						}
						// The final field is assigned only when the second run finishes; that is
						// the only exit from the outer loop.
						messages = decoded;
						break outer;
					default:
						decoded[count++] = text;
						if ((pos += chunkLength) < packedLength)
						{
							chunkLength = packed.charAt(pos);
							continue outer;
						}
						packed = "";
						packedLength = ""
								.length();
						chunkLength = '\'';
						pos = -1;
						break;
				}

				key = 3;
				pos++;
				chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
				run = 0;
			}
		}
	}

	private static char[] decodeChars(String s)
	{
		final char[] data = s.toCharArray();

		// Only a one-char input is changed here; longer inputs are left for xorDecode.
		if (data.length == 1)
		{
			data[0] ^= 88;
		}

		return data;
	}

	private static String xorDecode(int key, char[] buf) {
		int enc_len = buf.length;
		int key_len = key;
		for(int i = 0; i < enc_len; i++) {
			int a = buf[i];
			int b = 0;
			switch(i%7) {
				case 0: b = 39; break;
				case 1: b = 27; break;
				case 2: b = 97; break;
				case 3: b = 52; break;
				case 4: b = 33; break;
				case 5: b = 116; break;
				default: b = 88; break;
			}
			// Each char is XORed with the key and with a seven-entry cycle chosen by i % 7, then
			// interned, so equal results share one instance.
			buf[i] = (char)(a ^ key_len ^ b);
		}
		return new String(buf).intern();
	}
}
