package seq;

import javax.swing.JOptionPane;

/**
 * Asks the user for a line of text through a plain input dialog.
 */
public class InputPrompt
	{
	private static final String[] strings;
	
	static
		{
		// Decrypt the string table
		String[] string_table = new String[2];
		int index = 0;
		String packed = "";
		char chunkLength = '\u0013';
		int pos = -1;
		java.util.Arrays.fill(string_table, "");
		while( packed.length() > 0 )
			{
			pos++;
			string_table[index++] = decode(70, unmask(packed.substring(pos, pos + chunkLength)));
			if( (pos += chunkLength) >= packed.length() )
				break;
			chunkLength = packed.charAt(pos);
			}
		strings = string_table;
		}
	/**
	 * Asks a question and returns the response.
	 * 
	 * @return either the string the user enters or null if the user cancels or
	 * closes the frame
	 */
	public String askInput() 
		{

		String message = strings[1];
		String title = strings[0];

		String inputValue = (String)JOptionPane.showInputDialog(App.getMainFrame2(), message, 
			title,	JOptionPane.PLAIN_MESSAGE, null, null, null);
		
		BaseDialog.pauseBriefly();

		return inputValue;
		}

	private static char[] unmask(String s)
		{
		final char[] ca = s.toCharArray();
		if (ca.length == 1)
			ca[0] ^= 0x58;
		return ca;
		}

	private static String decode(final int ik, final char[] ca)
		{
		for( int i = 0; i < ca.length; i++ )
			{
			int mask;
			switch( i % 7 )
				{
				case 0: mask = 112; break;
				case 1: mask = 56; break;
				case 2: mask = 78; break;
				case 3: mask = 94; break;
				case 4: mask = 78; break;
				case 5: mask = 36; break;
				default: mask = 88; break;
				}
			ca[i] ^= ( ik ^ mask );
			}
		return new String(ca).intern();
		}
}
