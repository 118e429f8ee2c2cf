/*
 * Mouse listener that passes each click point on the canvas to CheckState's static click handler,
 * then asks the same owner to refresh so the result of the click is redrawn.
 */
package seq;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CanvasClickListener extends MouseAdapter {
    final CheckState owner;

    private CanvasClickListener(CheckState checkState) {
        this.owner = checkState;
    }

    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        CheckState.handleClick(this.owner, mouseEvent.getPoint());
        this.owner.refresh();
    }

    // access constructor used by the owner
    CanvasClickListener(CheckState checkState, SyntheticTagA2 syntheticTagA2) {
        this(checkState);
    }
}
