/*
 * Turns zoom bar changes into a zoom level on the panel's layout, updates the ruler's zoom and
 * repaints.
 */
package seq;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ScrollListener implements ChangeListener
{
    final TimelinePanel view;

    ScrollListener(TimelinePanel owner, AccessMarker marker) {

        this(owner);

    }


    ScrollListener(TimelinePanel parentView)
    {
        this.view = parentView;
    }

    @Override
    public void stateChanged(
            ChangeEvent ev)
    {
        // The level is the bar value minus its extent; for example, value 5 and extent 2 give
        // level 3.
        int index = view.zoomBar.getValue() - view.zoomBar.getExtent();

        if (view.layoutInfo != null) {
            view.layoutInfo.setLevel(index);

            if (view.ruler != null) {
                view.ruler.setZoom(view.layoutInfo.getScaleFactor());
            }

            view.repaint();
        }
    }

}
