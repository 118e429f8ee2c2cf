/*
 * Scroll pane whose preferred height is capped at the screen height, taken as at least 600 pixels,
 * minus a margin. The preferred width is left as the superclass computes it.
 */
package seq;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

public class LimitedScrollPane extends JScrollPane
{
    // space kept free below the screen height:

    private int margin = 100;

    ////////////////////////////////////////////////////////////////////////////

    public LimitedScrollPane(Component component)
    {
        super(component);
    }

    ////////////////////////////////////////////////////////////////////////////

    @Override
    public Dimension getPreferredSize()
    {
        final Dimension size = super.getPreferredSize();

        if (size != null)
        {
            final Dimension measure = getToolkit().getScreenSize();

            // Example: a screen 1080 pixels high gives a cap of 980, and a 500-pixel screen counts
            // as 600, giving a cap of 500; a shorter preferred height is kept.
            final int height = Math.max(600, measure.height) - margin;

            size.height = Math.min(size.height, height);
        }

        return size;
    }
}
