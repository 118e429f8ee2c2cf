/*
 * A text area whose three constructors each call applyFont, which on Windows replaces the font
 * with FontManager.shrinkFont of it.
 */
package seq;

import javax.swing.JTextArea;

public class ScaledTextArea extends JTextArea {
	public ScaledTextArea() {
		applyFont();
	}

	public ScaledTextArea(int rows, int columns) {
		super(rows, columns);
		applyFont();
	}

	public ScaledTextArea(String initialString) {
		super(initialString);
		applyFont();
	}

	private void applyFont() {
		if (Platform.isWindows())
			setFont(FontManager.shrinkFont(getFont()));
	}
}
