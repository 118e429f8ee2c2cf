/*
 * Window listener that passes every close request on the PrintPreviewFrame window to the owner's
 * hideAndDispose, leaving all closing work to that method.
 */
package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseDelegate extends WindowAdapter {
    final PrintPreviewFrame owner;

    private WindowCloseDelegate(PrintPreviewFrame printPreviewFrame) {
        this.owner = printPreviewFrame;
    }

    @Override
    public void windowClosing(WindowEvent windowEvent) {
        this.owner.hideAndDispose();
    }

    // access constructor used by the owner
    WindowCloseDelegate(PrintPreviewFrame printPreviewFrame, ConstructorTag2 constructorTag2) {
        this(printPreviewFrame);
    }
}
