/*
 * Builds a panel with a top area and a bottom area that holds a read-only, word-wrapped text area
 * showing a note. The note starts as a text fixed when the class loads, and setNoteText can
 * replace it.
 */
package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class NoteTextPanel extends JPanel {

	JPanel topPanel = new JPanel(new GridBagLayout());

	JPanel bottomPanel = new JPanel(new GridBagLayout());

	private int rows;

	private int columns;

	ScaledTextArea textArea;

	final SettingsDialog options;

	private static final String noteText;

	NoteTextPanel(SettingsDialog genSet) {
		super(new GridBagLayout());
		rows = 10;
		columns = 30;
		// The 10 rows by 30 columns set the text area's preferred size.
		textArea = new ScaledTextArea(rows, columns);
		options = genSet;
		GridBagConstraints gbc = genSet.createConstraints3();
		gbc.weighty = 0.0;
		add(topPanel, gbc);
		// Weight 1.0 gives the bottom area all the spare vertical space and the top area none.
		gbc.weighty = 1.0;
		add(bottomPanel, gbc);
		textArea.setBorder(BorderFactory.createEtchedBorder());
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		// Matching the bottom panel's background makes the text area blend into its surroundings.
		textArea.setBackground(bottomPanel.getBackground());
		textArea.setText(noteText);
		// The same constraints are reused inside bottomPanel, still with weighty 1.0, so the text
		// area also takes that panel's spare height.
		bottomPanel.add(textArea, gbc);
	}

	void setNoteText(String setText) {
		textArea.setText(setText);
	}
	
	static {
		noteText = decode(0X50, toKeyChars(""));
	}

	private static char[] toKeyChars(String string) {
		char[] theChars = string.toCharArray();
		if (theChars.length == 1)
			theChars[0] = (char) (theChars[0] ^ 0X45);
		return theChars;
	}
	
	private static String decode(int base, char[] theChars) {
		for (int i = 0, j = base, n = theChars.length; i < n; i++, j = base)
			theChars[i] = (char) (theChars[i] ^ j ^ ((i % 7 == 0) ? ']' : (i % 7 == 1) ? '_' : (i % 7 == 2) ? 'o' : (i % 7 == 3) ? '\003' : (i % 7 == 4) ? '\021' : (i % 7 == 5) ? 'p' : 'E'));
		return new String(theChars).intern();
	}
}
