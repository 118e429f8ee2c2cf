package seq;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationTargetException;

/**
 * The helpers of {@link LayoutHelper}, with a task run on the event thread and
 * waited for, the placing of a window over its owner and the tidying of a path
 * that the user typed.
 */
public class LayoutUtil extends LayoutHelper {

    /** Centres a window over its owner. */
    public static void place(Window window) {
        center(window);
    }

    /**
     * Runs a task on the event thread and waits until it is done; from the
     * event thread it runs at once. What the task throws is thrown here.
     */
    public static void runAndWait(Runnable task) {
        if (EventQueue.isDispatchThread()) {
            task.run();
            return;
        }
        try {
            EventQueue.invokeAndWait(task);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }

    /** A typed path with the separators of this system, trimmed, without a trailing separator. */
    public static String normalizePath(String path) {
        String p = path.trim().replace('/', File.separatorChar).replace('\\', File.separatorChar);
        return new File(p).getPath();
    }
}
