/*
 * On each press this stops editing on the GroupTable if the weak reference still holds it, then
 * always calls AppRuntime.markStart; holding the table weakly leaves it free to be
 * garbage-collected.
 */
package seq;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;

class WeakMouseHandler extends MouseAdapter {
	WeakReference<GroupTable> owner;

	WeakMouseHandler(GroupTable table) {
		this.owner = new WeakReference<>(table);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		GroupTable table = (GroupTable) this.owner.get();
		if (table != null)
			table.stopEditing();
		AppRuntime.markStart();
	}
}
