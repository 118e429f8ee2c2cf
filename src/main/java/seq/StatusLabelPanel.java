/*
 * Shows one row of status for an Item: a text label, a PageRangeLabel with the entry and total
 * counts, and a PageNumberLabel with the selected index. The constructor sets the font first,
 * fills the text through showStatus, then lays the three out left to right. Later, applyMetrics
 * updates the numbers, showStatus updates the text and refreshFont reapplies the font to each
 * label.
 */
package seq;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class StatusLabelPanel extends JPanel {

	private JLabel labelComponent;
	private PageRangeLabel sizeLabel;
	private PageNumberLabel pageNumberLabel;
	Font labelFont;
	Item displayedItem;
	private static final String flagPrefix = decode(109, toKeyChars(""));

	public StatusLabelPanel(Item item) {
		// This runs while all three labels are still null, so here it only sets labelFont. The
		// null checks in refreshFont make that possible.
		refreshFont();
		ListenerHub[] listenerHubs = PageViewPanel.getItems();
		displayedItem = item;
		labelComponent = new JLabel();
		labelComponent.setFont(labelFont);
		showStatus(item);
		sizeLabel = new PageRangeLabel(this, item.getEntryCount(), item.getTotalCount());
		// The index is capped at the entry count, so a selected index of 12 with 10 entries shows
		// 10.
		pageNumberLabel = new PageNumberLabel(this, Math.min(item
				.getSelectedIndex(), item.getEntryCount()));
		setLayout(new GridBagLayout());
		LayoutHelper.place(this, labelComponent, 0, 0, 1, 1, 1, 1, 0, 18,
				new Insets(0, 10, 0, 10));
		LayoutHelper.place(this, sizeLabel, 1, 0, 1, 1, 1, 1, 0, 10,
				new Insets(0, 0, 0, 0));
		LayoutHelper.place(this, pageNumberLabel, 2, 0, 1, 1, 1, 1, 0, 12,
				new Insets(0, 10, 0, 20));
		if (!ListenerHub.isDisabled()) {
			PageViewPanel.setItemHubs(new ListenerHub[1]);
		}
	}

	public void showStatus(Item displayedItem) {
		this.displayedItem = displayedItem;
		ListenerHub[] listenerHubs = PageViewPanel.getItems();
		// The item must be non-null because getStatusText is called on it directly.
		String statusText = displayedItem.getStatusText();
		String displayText;

		// A flagged item gets the prefix in red, unless PageViewPanel.getItems() returns non-null,
		// in which case its plain text shows in black.
		if (displayedItem.isFlagged()) {
			displayText = flagPrefix + statusText;
			labelComponent.setForeground(Color.red);
			if (listenerHubs != null) {
				displayText = statusText;
				labelComponent.setForeground(Color.black);
			}
		} else {
			displayText = statusText;
			labelComponent.setForeground(Color.black);
		}
		labelComponent.setText(displayText);
	}

	protected void refreshFont() {
		labelFont = FontManager.fontForMode(4);
		
		if (pageNumberLabel != null)
			pageNumberLabel.setFont(labelFont);
		
		if (sizeLabel != null)
			sizeLabel.setFont(labelFont);
		
		if (labelComponent != null)
			labelComponent.setFont(labelFont);
	}

	public void applyMetrics(int selectedIndex, int entryCount, int totalCount) {
		// The values pass straight through: unlike in the constructor, the index is not capped
		// here.
		pageNumberLabel.updateText(selectedIndex);
		sizeLabel.updateText(entryCount, totalCount);
	}

	public void clearModel() {
		displayedItem = null;
	}

	private static char[] toKeyChars(String string) {
		char[] theChars = string.toCharArray();
		if (theChars.length == 1)
			theChars[0] = (char) (theChars[0] ^ 0X52);
		return theChars;
	}

	private static String decode(int base, char[] theChars) {
		for (int i = 0, j = base, n = theChars.length; i < n; i++, j = base)
			theChars[i] = (char) (theChars[i] ^ j ^ ((i % 7 == 0) ? 'y' : (i % 7 == 1) ? 'r' : (i % 7 == 2) ? '=' : (i % 7 == 3) ? '5' : (i % 7 == 4) ? '.' : (i % 7 == 5) ? '\030' : 'R'));
		return new String(theChars).intern();
	}
}
