package seq;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * On each resize, sends all extra split-pane space to the right or bottom component, refreshes the
 * side panel only if it has width, then relayouts the view.
 */
class ResizeListener2 extends ComponentAdapter {
	final MainView view;

	ResizeListener2(MainView view) {
		this.view = view;
	}

	public void componentResized(ComponentEvent ce) {
		if (view.splitPane != null) {
			view.splitPane.setResizeWeight(0);
		}
		if (view.sidePanel != null) {
			if (view.sidePanel.getSize().width > 0) {
				view.updateSidePanel();
			}
		}
		view.refreshLayout();
	}
}
