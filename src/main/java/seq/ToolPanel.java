/*
 * Swing panel with an active flag that resetFlag clears before calling the overridable onReset
 * hook.
 */
package seq;

import javax.swing.JPanel;

public class ToolPanel extends JPanel {
	
	void resetFlag() {
		active = false;
		onReset();
	}

	void onReset() {
	}

	public static void setLabel(String text) {
		label = text;
	}

	public static String getLabel() {
		return label;
	}

	boolean active = true;
	private static String label;

	static {
		// The shared static label starts empty rather than null.
		if (getLabel() == null)
			setLabel("");
	}
}
