package seq;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;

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

    /**
     * Cleans the duplicates out of the named folder, as the script's clean-up command asks; false when it is no folder.
     */
    static boolean runNamed(String folder)
    {
        if (!new File(folder).isDirectory())
            return false;
        DuplicateCleaner.getInstance().cleanDirectory(App.getMainFrame2(), folder);
        return true;
    }

    /**
     * Shows the session's folders again after a clean-up.
     */
    static void refresh()
    {
        App.getSession().refresh();
    }
}
