package seq;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/** The trace panel's vertical scroll bar sets the height scale of its curves. */
class ScrollBarListener implements AdjustmentListener {
	final TracePanel owner;

	private ScrollBarListener(TracePanel owner) {
		this.owner = owner;
	}

	ScrollBarListener(TracePanel owner, ConstructorTag2 tag) {
		this(owner);
	}

	public void adjustmentValueChanged(AdjustmentEvent event) {
		if (owner.position != event.getValue()) {
			owner.position = event.getValue();
			owner.buildColumns();
			owner.repaint();
		}
	}
}
