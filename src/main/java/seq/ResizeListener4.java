package seq;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;

import javax.swing.Action;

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

    /**
     * Runs the server's start step, as the script's start command asks; false when the step may not run now.
     */
    static boolean isStartable()
    {
        return runStep(ServerStartAction.getInstance());
    }

    /**
     * Runs the server's stop step, as the script's stop command asks; false when the step may not run now.
     */
    static boolean isStoppable()
    {
        return runStep(ServerStopAction.getInstance());
    }

    private static boolean runStep(Action step)
    {
        if (!step.isEnabled())
            return false;
        step.actionPerformed(null);
        return true;
    }
}
