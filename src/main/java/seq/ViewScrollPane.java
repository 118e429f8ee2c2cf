/*
 * Scroll pane that always shows a vertical bar and never a horizontal one. It wraps a
 * PlaybackController built from the list and control panels together with this pane and its
 * vertical bar. The arrow and page keys are removed from the pane's input and action maps so these
 * keys no longer scroll it. refresh validates and repaints the pane.
 */
package seq;

import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

public class ViewScrollPane extends JScrollPane
{
    private JScrollBar verticalBar;
    private PlaybackController effectView;

    ////////////////////////////////////////////////////////////////////////////

    public ViewScrollPane(PlaylistPanel listView, PlaybackControlPanel controlPanel)
    {
        super(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        // Taken before the controller is built, because the controller is given this bar.
        verticalBar = getVerticalScrollBar();

        // turn off default keystrokes used to vertically scroll:

        final InputMap map1 = getInputMap();
        final ActionMap map2 = getActionMap();

        final KeyStroke up = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, false);
        final KeyStroke down = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, false);

        final KeyStroke page1 = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0, false);
        final KeyStroke page2 = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0, false);

        // Removes only the bindings held directly in this map; bindings in its parent maps are not
        // touched.
        map1.remove(up);
        map1.remove(down);
        map1.remove(page1);
        map1.remove(page2);

        map2.remove(up);
        map2.remove(down);
        map2.remove(page1);
        map2.remove(page2);

        // getInputMap() returned the WHEN_FOCUSED map, and that same edited map is also set here
        // for WHEN_ANCESTOR_OF_FOCUSED_COMPONENT.
        setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, map1);
        setActionMap(map2);

        effectView = new PlaybackController(listView, this, verticalBar, controlPanel);

        // The controller becomes the viewport's view, so it is the content that scrolls.
        setViewportView(effectView);
    }

    ////////////////////////////////////////////////////////////////////////////

    PlaybackController getView()
    {
        // Returns the single controller created in the constructor, which stays the same for the
        // pane's lifetime.
        return effectView;
    }

    ////////////////////////////////////////////////////////////////////////////

    public void refresh()
    {
        // Validates before repainting so the repaint uses the updated layout.
        validate();
        repaint();
    }

    ////////////////////////////////////////////////////////////////////////////
}
