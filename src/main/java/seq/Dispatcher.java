package seq;

import java.awt.Window;

/**
 * Redraws the program's windows after a change. While work runs (a run state
 * is set, or a command is running) the redraws wait; they are made once the
 * work ends.
 */
public class Dispatcher {

    private static boolean suspended;
    private static boolean pending;

    /** Holds the redraws back until {@link #resume()}. */
    public static synchronized void suspend() {
        suspended = true;
    }

    /** Lets the redraws run again, and makes the one that waited. */
    public static void resume() {
        boolean redraw;
        synchronized (Dispatcher.class) {
            suspended = false;
            redraw = pending;
        }
        if (redraw) {
            refresh();
        }
    }

    /** A command starts (work waits) or ends (the views are redrawn). */
    public static void setRunning(boolean running) {
        if (running) {
            suspend();
        } else {
            resume();
        }
    }

    /** A command's work is done: the views are redrawn and the command's state follows. */
    public static void apply(MenuAction action) {
        resume();
        Initializer.initialize(action);
    }

    /** Redraws the windows that show, on the event thread; waits while suspended. */
    public static void refresh() {
        synchronized (Dispatcher.class) {
            if (suspended) {
                pending = true;
                return;
            }
            pending = false;
        }
        LayoutHelper.runOnEdt(new Runnable() {
            public void run() {
                for (Window window : Window.getWindows()) {
                    if (window.isShowing()) {
                        window.repaint();
                    }
                }
            }
        });
    }

    static synchronized boolean isSuspended() {
        return suspended;
    }
}
