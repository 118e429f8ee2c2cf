package seq;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Brings what the menus and views show up to date after a change: an edit, a
 * new selection, another active view, a finished command. The changes are
 * gathered and one refresh runs later on the event thread: the menus take the
 * state of their actions again and the windows are redrawn.
 */
public class Initializer {

    private static boolean scheduled;
    private static boolean active;
    private static boolean dirty;
    private static Object lastResult;

    /** Refreshes the menus and views (after the menu bar is built or a view opened). */
    public static void initialize() {
        schedule();
    }

    /** Refreshes the menus and views after a change of the given thing. */
    public static void initialize(Object changed) {
        schedule();
    }

    /** The undo history changed: the undo and redo items follow. */
    public static void updateUndoActions() {
        schedule();
    }

    /** An edit was undone. */
    public static void runInit() {
        schedule();
    }

    /** A view finished a change. */
    public static void finish() {
        schedule();
    }

    /** The documents changed: what was marked no longer holds. */
    public static void reset() {
        synchronized (Initializer.class) {
            dirty = false;
            active = false;
        }
        schedule();
    }

    /** A view became active (or not). */
    public static void setActive(boolean isActive) {
        synchronized (Initializer.class) {
            active = isActive;
        }
        schedule();
    }

    /** The selection changed (marks whether one is held). */
    public static void markDirty(boolean isDirty) {
        synchronized (Initializer.class) {
            dirty = isDirty;
        }
        schedule();
    }

    /** The chosen values of a view changed. */
    public static void update(Object[] values) {
        synchronized (Initializer.class) {
            lastResult = values;
        }
        schedule();
    }

    /** Keeps the result of the command that was run. */
    public static synchronized void report(Object result) {
        lastResult = result;
    }

    static synchronized Object getLastResult() {
        return lastResult;
    }

    static synchronized boolean isActive() {
        return active;
    }

    static synchronized boolean isDirty() {
        return dirty;
    }

    /** A deferred repaint is due: redraws now, or with the next refresh. */
    public static void applyRepaint(boolean now, boolean menus) {
        if (now) {
            Dispatcher.refresh();
        }
        if (menus || !now) {
            schedule();
        }
    }

    /** The items of a menu (and of its submenus) take the state of their actions again. */
    public static void refreshMenu(JMenu menu) {
        for (Component c : menu.getMenuComponents()) {
            if (c instanceof JMenu) {
                refreshMenu((JMenu) c);
            } else if (c instanceof JMenuItem) {
                JMenuItem item = (JMenuItem) c;
                Action action = item.getAction();
                if (action instanceof SelectionAction) { // follows the selection of the view in front
                    AbstractDetailPanel panel = App.getCurrentItem();
                    Selection3 selection = panel == null ? null : panel.getDataModel();
                    ((SelectionAction) action).updateEnabled(selection, selection == null ? null : new ItemCounter(selection, null), panel);
                }
                if (action != null) {
                    item.setEnabled(action.isEnabled());
                    Object name = action.getValue(Action.NAME);
                    if (name != null) {
                        item.setText(name.toString());
                    }
                }
            }
        }
    }

    private static void schedule() {
        synchronized (Initializer.class) {
            if (scheduled) {
                return;
            }
            scheduled = true;
        }
        LayoutHelper.runLater(new Runnable() {
            public void run() {
                synchronized (Initializer.class) {
                    scheduled = false;
                }
                refresh();
            }
        });
    }

    /** The undo and redo items follow the undo history, the menus of the program's frames their actions; the windows are redrawn. */
    static void refresh() {
        WindowCloseAction2.getInstance().setEnabled(AppRuntime.canUndo());
        WindowAction.getInstance().setEnabled(AppRuntime.canRedo());
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof JFrame) {
                JMenuBar bar = ((JFrame) frame).getJMenuBar();
                for (int i = 0; bar != null && i < bar.getMenuCount(); i++) {
                    if (bar.getMenu(i) != null) {
                        refreshMenu(bar.getMenu(i));
                    }
                }
            }
        }
        Dispatcher.refresh();
    }
}
