/*
 * Component listener that pushes a resized component back up to a minimum width and height. The
 * minimum is 200 by 120 unless it is set otherwise. Negative minimums passed in are stored as
 * zero.
 */
package seq;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class MinimumSizeEnforcer extends ComponentAdapter {
    private int minWidth = 200;
    private int minHeight = 120;

    public MinimumSizeEnforcer() {
    }

    public MinimumSizeEnforcer(int minWidth, int minHeight) {
        this.setMinimumSize(minWidth, minHeight);
    }

    public void setMinimumSize(int minWidth, int minHeight) {
        this.minWidth = Math.max(0, minWidth);
        this.minHeight = Math.max(0, minHeight);
    }

    @Override
    public void componentResized(ComponentEvent event) {
        try {
            Component component = event.getComponent();
            // Only the short side is raised: a 150x300 resize against a 200x120 minimum becomes
            // 200x300.
            if (component.getWidth() < this.minWidth || component.getHeight() < this.minHeight) {
                // setSize fires another resize event, and this check then lets it pass because
                // both sides meet the minimum.
                component.setSize(Math.max(this.minWidth, component.getWidth()), Math.max(this.minHeight, component.getHeight()));
            }
        } catch (Throwable e) {
            // failures while resizing are ignored
        }
    }
}
