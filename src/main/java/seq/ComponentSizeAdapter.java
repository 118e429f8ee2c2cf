/*
 * Keeps the report dialog at least as large as its minSize by raising any too-small width or
 * height after each resize.
 */
package seq;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ComponentSizeAdapter extends ComponentAdapter {
    final ReportDialog owner;

    ComponentSizeAdapter(ReportDialog reportDialog) {
        owner = reportDialog;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        Dimension dimension = owner.getSize();
        boolean resized = false;
        if (dimension.width < owner.minSize.width) {
            resized = true;
            dimension.width = owner.minSize.width;
        }
        if (dimension.height < owner.minSize.height) {
            resized = true;
            dimension.height = owner.minSize.height;
        }
        // setSize runs only when a side was raised, so 300x500 with a minimum of 400x400 becomes
        // 400x500.
        if (resized) owner.setSize(dimension);
    }
}
