/*
 * Lets the user choose several files in a dialog and hands them to a FileArrayThread that runs
 * apart from the calling thread. A shared instance, built when the class loads, is returned by
 * getInstance, and the dialog title is computed once at that time.
 */
package seq;

import java.awt.event.ActionEvent;
import java.io.File;

public class FileOpenAction extends FileSelectionAction 
{

	private static FileOpenAction instance = new FileOpenAction();
	private static final String title = xorDecode(25, decodeChars(""));

	private FileOpenAction()
	{
		super(ActionType.OPEN_FILES);
	}

	FileOpenAction(String name)
	{
		super(name);
	}

	@Override
	protected void performAction(ActionEvent e) 
	{
		try
		{
			File[] files = FileDialog2.chooseFilesAlt(
			   App.getMainFrame2(), 
			   title,
			   9, 
			   getDefaultDir()
			);

			// A null or empty result means nothing was chosen, so the action returns without
			// starting a thread.
			if (files == null)
			{
			   return;
			}
			else if (files.length < 1)
			{
			   return;
			}

			try
			{
				// The parent folder of the last chosen file is remembered as the next default; any
				// failure here is ignored so the files still load.
				saveLastDir(files[files.length-1].getParent());
			}
			catch (Throwable igore) {}

			FileArrayThread runner = new FileArrayThread(this);
			runner.setFiles(files);
			runner.start();
		}
		catch (Throwable ex)
		{
			App.showError(ex);
		}

	}

	public static FileOpenAction getInstance() 
	{
		return instance;
	}


	private static char[] decodeChars(String s)
	{
		final char[] data = s.toCharArray();

		if (data.length == 1)
		{
			// Only a one-char input is changed here; longer inputs are left for xorDecode.
			data[0] ^= 46;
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
				case 0: b = 74; break;
				case 1: b = 123; break;
				case 2: b = 15; break;
				case 3: b = 51; break;
				case 4: b = 77; break;
				case 5: b = 97; break;
				default: b = 46; break;
			}
			// Each char is XORed with the key and with a seven-entry cycle chosen by i % 7.
			buf[i] = (char)(a ^ key_len ^ b);
		}
		return new String(buf).intern();
	}
}
