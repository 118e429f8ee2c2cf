package seq;

import java.awt.FlowLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Makes the label shown before a row's edited name: the row number and, if given, an icon. */
class KeyInfo {

	JPanel createPanel(int row, Object value, Icon icon) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		panel.setOpaque(false);
		panel.add(new JLabel(String.valueOf(row + 1), icon, JLabel.LEFT));
		return panel;
	}
}
