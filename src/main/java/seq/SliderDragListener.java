/*
 * Mouse listener for the timeline slider: each drag event scrolls the layout by the pixel step as
 * a fraction of the header width, and a release without any drag jumps to the clicked fraction.
 * Every release clears dragging and repaints the canvas and the ruler.
 */
package seq;

import java.awt.event.MouseEvent;

import keyserver.ClickDetector;

class SliderDragListener extends ClickDetector {

    private int dragStartX;
    private boolean dragging = false;
    final TimelinePanel owner;

    SliderDragListener(TimelinePanel owner, AccessMarker marker) {

        this(owner);

    }


    private SliderDragListener(TimelinePanel panel) {
        owner = panel;
    }

    public void mousePressed(MouseEvent e) {
        super.mousePressed(e);
        dragStartX = e.getX();
    }

    public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);

        if (!dragging) { // user clicked on slider - place it at the new location
            float gridOffset = (float) (e.getX()) / owner.header.getWidth();
            owner.layoutInfo.scrollTo((double) gridOffset);

        }

        dragging = false;

        owner.canvas.repaint();
        owner.ruler.repaint();
    }

    public void mouseDragged(MouseEvent e) {
        dragging = true;
        int currentX = e.getX();
        int xOffset = currentX - dragStartX;
        // dragStartX moves with every event, so each step is incremental: a 20-pixel move on a
        // 200-pixel header scrolls by 0.1.
        dragStartX = currentX;

        float gridOffset = (float) (xOffset) / owner.header.getWidth();
        owner.layoutInfo.scrollBy(gridOffset);
    }

}
