/*
 * Turns a plain click into a selection. The first region found at the click point becomes the
 * context's labeled region, and that region's level and rank give the span of levels that gets
 * selected.
 */
package seq;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

class ClickSelectListener extends keyserver.ClickDetector {

	final Context2 context;

	ClickSelectListener(Context2 context2) {
		context = context2;
	}

	public void mouseClicked(MouseEvent m) {
		// El menú popup se dispara con un Click adicional
		if (m.isPopupTrigger()) {
			return;
		}
		Point pt = m.getPoint();
		Vector rangesHit = context.getContiguityField(pt.x, pt.y);
		// A null or empty result means nothing lies under the point, so the current selection
		// stays as it is.
		if (rangesHit != null && rangesHit.size() > 0) {
			Region hereRange = (Region) rangesHit.elementAt(0);
			context.labelRegion = new LabeledRegion(context, hereRange);
			int startRange = context.labelRegion.getLevel();
			// The span is inclusive. A region at level 4 with rank 3 selects levels 4 through 6,
			// and the caret goes on level 6.
			int endRange = startRange + context.labelRegion.getRank() - 1;
			selectRange(startRange, endRange);
		}
	}

	private void selectRange(int startLevel, int endLevel) {
		context.selection.clearSelection();
		context.selection.setCaret(endLevel);
		context.selection.setSelection(startLevel, endLevel);
	}

}
