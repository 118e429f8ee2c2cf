/*
 * Menu action for one recent-file entry that stores the file name and puts it under nameKey as an
 * action value. It builds its own JMenuItem bound to itself, and on selection hands the name to
 * FontSizePanel.changeSize.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

class RecentFileAction2 extends MenuAction {
	private String fileName;

	private static final int[] DECODE_MASKS = new int[] { 35, 66, 63, 12, 93, 113, 11 };

	private static final String nameKey = decodeString(49, toXorChars(""));
	
	/**
	 * Constructor for RecentFileAction2.
	 * @param fileName
	 */
	public RecentFileAction2(String fileName) {
		// A null key makes the MenuAction constructor skip the entry lookup and configuration, so
		// only the values set here describe this item.
		super(null);
		this.fileName = fileName;
		this.putValue(nameKey, fileName);
		this.menuItem = new JMenuItem(fileName); 
		this.menuItem.setAction(this);
	}
	
	/**
	 * actionPerformed
	 * @param e
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		FontSizePanel.changeSize(this.fileName);
	}
	
	static String getFileName(RecentFileAction2 ma) {
		return ma.fileName;
	}

	private static char[] toXorChars(String s) {
		final char[] chars = s.toCharArray();
		if(chars.length == 1) chars[0] ^= 0xb;
		return chars;
	}

	private static String decodeString(int key, char[] data) {
		int len = data.length;
		int i = 0;
		while(i < len) {
			data[i] ^= key ^ DECODE_MASKS[i % DECODE_MASKS.length];
			i++;
		}
		return new String(data).intern();
	}
}
