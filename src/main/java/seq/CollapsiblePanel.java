/*
 * Shows a titled panel whose contents an arrow button in its border can hide or show. Children go
 * into an inner expanded panel, and an empty placeholder panel stands in while collapsed. expand
 * and collapse swap which of the two is visible, turn the arrow and repack the enclosing window so
 * it resizes to fit.
 */
package seq;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;

public class CollapsiblePanel extends JPanel {

	JPanel expandedPanel;

	private JPanel collapsedPanel;

	private BasicArrowButton arrowButton;

	private Window ownerWindow;

	public CollapsiblePanel(String t, String toolTip) {
		setLayout(new GridBagLayout());
		// Direction 3 is SwingConstants.EAST: the arrow points east while collapsed and south (5)
		// while expanded.
		arrowButton = new BasicArrowButton(3);
		arrowButton.addActionListener(new VisibilityToggleListener(this, null));
		ForwardingButtonBorder arrowButtonBorder = new ForwardingButtonBorder(
				arrowButton, this, t);
		arrowButtonBorder.setBold(false);
		setBorder(arrowButtonBorder);
		expandedPanel = new JPanel(new GridBagLayout());
		collapsedPanel = new JPanel();
		GridBagConstraints gc = new GridBagConstraints();
		gc.fill = 2;
		gc.anchor = 18;
		gc.weightx = 1.0;
		// super.add is used here because the overridden add would put these panels inside
		// expandedPanel itself.
		super.add(expandedPanel, gc);
		gc.insets = new Insets(1, 1, 1, 1);
		super.add(collapsedPanel, gc);
		// The panel starts collapsed, with only the placeholder visible.
		expandedPanel.setVisible(false);
	}

	final void expand() {
		collapsedPanel.setVisible(false);
		expandedPanel.setVisible(true);
		arrowButton.setDirection(5);
		repackWindow();
	}

	final void collapse() {
		expandedPanel.setVisible(false);
		collapsedPanel.setVisible(true);
		arrowButton.setDirection(3);
		repackWindow();
	}

	private void repackWindow() {
		// The window is looked up lazily because the panel may not be in a window during
		// construction. A null result is retried on the next toggle.
		if (ownerWindow == null)
			ownerWindow = SwingUtilities.getWindowAncestor(this);
		if (ownerWindow != null) {
			ownerWindow.pack();
			ownerWindow.validate();
			ownerWindow.repaint();
		}
	}

	@Override
	public void add(Component toAdd, Object constraints) {
		expandedPanel.add(toAdd, constraints);
		// The placeholder is widened to the contents' width so that toggling keeps the panel's
		// width steady.
		Dimension d = collapsedPanel.getPreferredSize();
		d.width = Math.max(expandedPanel.getPreferredSize().width,
				d.width);
		collapsedPanel.setPreferredSize(d);
	}
}
