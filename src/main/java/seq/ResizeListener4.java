package seq;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener4 extends ComponentAdapter
{
    final CheckState owner;

    ResizeListener4(CheckState owner)
    {
        this.owner = owner;
    }

    /**
     * Resize events are ignored; owner is kept but not read here.
     */
    @Override
    public void componentResized(
            ComponentEvent ev)
    {
    }
}
