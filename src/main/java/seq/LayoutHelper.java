package seq;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.io.File;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Helpers of the user interface: GridBag placement, placing windows, running work
 * on the event thread, shutdown tasks, and the formats of numbers, names and paths.
 */
public class LayoutHelper {

    private static final Insets NO_INSETS = new Insets(0, 0, 0, 0);
    private static final int LABEL_LENGTH = 40;

    private static ListenerHub[] hubs = new ListenerHub[0];
    private static final Guard[] guards = new Guard[0];
    private static final Map<String, NumberFormat> formats = new HashMap<String, NumberFormat>();

    // ------------------------------------------------------------------
    // GridBag placement: column, row, width and height in cells, the weights,
    // the fill and the anchor of GridBagConstraints, and the insets

    public static void place(Container container, Component component, int x, int y, int width, int height,
            double weightx, double weighty, int fill, int anchor, Insets insets) {
        GridBagConstraints c = new GridBagConstraints(x, y, width, height, weightx, weighty, anchor, fill,
                (Insets) insets.clone(), 0, 0);
        container.add(component, c);
    }

    public static void place(Container container, Component component, int x, int y, int width, int height,
            double weightx, double weighty, int fill, int anchor) {
        place(container, component, x, y, width, height, weightx, weighty, fill, anchor, NO_INSETS);
    }

    public static void place(Container container, Component component, int x, int y, int width, int height,
            int fill, int anchor) {
        place(container, component, x, y, width, height, 0, 0, fill, anchor, NO_INSETS);
    }

    public static void addComponent(Container container, Component component, int x, int y, int width, int height,
            double weightx, double weighty, int fill, int anchor, Insets insets) {
        place(container, component, x, y, width, height, weightx, weighty, fill, anchor, insets);
    }

    public static void addComponent(Container container, Component component, int x, int y, int width, int height,
            double weightx, double weighty, int fill, int anchor) {
        place(container, component, x, y, width, height, weightx, weighty, fill, anchor);
    }

    public static void addComponent(Container container, Component component, int x, int y, int width, int height,
            int fill, int anchor) {
        place(container, component, x, y, width, height, fill, anchor);
    }

    public static void addComponentWithInsets(Container container, Component component, int x, int y, int width,
            int height, double weightx, double weighty, int fill, int anchor, Insets insets) {
        place(container, component, x, y, width, height, weightx, weighty, fill, anchor, insets);
    }

    public static void addWithInsets(Container container, Component component, int x, int y, int width,
            int height, double weightx, double weighty, int fill, int anchor, Insets insets) {
        place(container, component, x, y, width, height, weightx, weighty, fill, anchor, insets);
    }

    public static void addToGrid(Container container, Component component, int x, int y, int width, int height,
            double weightx, double weighty, int fill, int anchor) {
        place(container, component, x, y, width, height, weightx, weighty, fill, anchor);
    }

    public static void addCentered(Container container, Component component, int x, int y, int width, int height,
            int fill, int anchor) {
        place(container, component, x, y, width, height, fill, anchor);
    }

    /** Lays a panel out again after a change. */
    public static void refresh(JComponent panel) {
        panel.revalidate();
        panel.repaint();
    }

    // ------------------------------------------------------------------
    // Placing windows

    /** Centres a window over another one, or on the screen when there is none showing. */
    public static void centerOn(Window window, Window parent) {
        window.setLocationRelativeTo(parent != null && parent.isShowing() ? parent : null);
    }

    /** Centres a window over its owner. */
    public static void center(Window window) {
        centerOn(window, window.getOwner());
    }

    public static void center(Window window, Window parent) {
        centerOn(window, parent);
    }

    public static void centerOnOwner(Window window, Window owner) {
        centerOn(window, owner);
    }

    public static void place(Window window, Window parent) {
        centerOn(window, parent);
    }

    public static void positionRelativeTo(Window window, Window parent) {
        centerOn(window, parent);
    }

    public static void centerOnScreen(Window window) {
        window.setLocationRelativeTo(null);
    }

    public static void centerWindow(Window window) {
        center(window);
    }

    public static void placeWindow(Window window) {
        center(window);
    }

    public static void position(Window window) {
        center(window);
    }

    public static void positionDialog(Window window) {
        center(window);
    }

    public static void adjust(Window window) {
        center(window);
    }

    public static void applyLayout(Window window) {
        center(window);
    }

    public static void prepare(Window window) {
        center(window);
    }

    /** Sizes a window to its content, then centres it. */
    public static void arrange(Window window) {
        window.pack();
        center(window);
    }

    public static void fitDialog(Window window) {
        arrange(window);
    }

    public static void fitTo(Window window) {
        arrange(window);
    }

    public static void layoutDialog(Window window) {
        arrange(window);
    }

    // ------------------------------------------------------------------
    // The event thread and shutdown

    /** Runs a task later on the event thread. */
    public static void runLater(Runnable task) {
        EventQueue.invokeLater(task);
    }

    public static void invokeLater(Runnable task) {
        runLater(task);
    }

    public static void runTask(Runnable task) {
        runLater(task);
    }

    public static void schedule(Runnable task) {
        runLater(task);
    }

    /** Runs a task on the event thread: now when called from it, else later. */
    public static void runOnEdt(Runnable task) {
        if (EventQueue.isDispatchThread()) {
            task.run();
        } else {
            runLater(task);
        }
    }

    public static void invokeOnEdt(Runnable task) {
        runOnEdt(task);
    }

    public static void runOnEventThread(Runnable task) {
        runOnEdt(task);
    }

    /** Runs a task when the program ends. */
    public static void register(Runnable task) {
        Runtime.getRuntime().addShutdownHook(new Thread(task));
    }

    // ------------------------------------------------------------------
    // Hubs

    public static ListenerHub[] getHubs() {
        return hubs;
    }

    public static ListenerHub[] getListenerHubs() {
        return hubs;
    }

    public static ListenerHub[] getListeners() {
        return hubs;
    }

    public static ListenerHub[] getFlags() {
        return hubs;
    }

    public static Guard[] guards() {
        return guards;
    }

    // ------------------------------------------------------------------
    // Numbers

    /**
     * Formats a number with the given count of decimals, with or without the
     * grouping of the thousands.
     */
    public static String formatDecimal(double value, int decimals, boolean grouping) {
        String key = decimals + (grouping ? "g" : "");
        NumberFormat format;
        synchronized (formats) {
            format = formats.get(key);
            if (format == null) {
                format = NumberFormat.getNumberInstance();
                format.setMinimumFractionDigits(decimals);
                format.setMaximumFractionDigits(decimals);
                format.setGroupingUsed(grouping);
                formats.put(key, format);
            }
            return format.format(value);
        }
    }

    public static String formatDecimal(int value, int decimals, boolean grouping) {
        return formatDecimal((double) value, decimals, grouping);
    }

    public static String formatNumber(double value, int decimals, boolean grouping) {
        return formatDecimal(value, decimals, grouping);
    }

    /** Formats a duration given in milliseconds as seconds. */
    public static String formatDuration(long millis, int decimals, boolean grouping) {
        return formatDecimal(millis / 1000.0, decimals, grouping);
    }

    public static String formatIndex(String label, int index) {
        return label + index;
    }

    /** Drops the cached number formats (after a change of the locale). */
    public static void reset() {
        synchronized (formats) {
            formats.clear();
        }
    }

    // ------------------------------------------------------------------
    // Names and paths

    /** Shortens a text to the length of a label, keeping its start and its end. */
    public static String fitLabel(String text) {
        if (text == null || text.length() <= LABEL_LENGTH) {
            return text;
        }
        int half = (LABEL_LENGTH - 3) / 2;
        return text.substring(0, half) + "..." + text.substring(text.length() - half);
    }

    public static String formatLabel(String name) {
        return fitLabel(name.trim());
    }

    public static String fileLabel(String path) {
        return nameOf(path);
    }

    /** The folder of a path, ending with a separator ("" when it has none). */
    public static String folderPath(String path) {
        String dir = dirOf(path);
        return dir == null ? "" : IconLoader.withSeparator(dir);
    }

    public static String nameOf(String path) {
        return new File(path).getName();
    }

    public static String dirOf(String path) {
        return new File(path).getParent();
    }

    /** The name of a file without its extension. */
    public static String normalizeName(String name) {
        return normalizeName(name, false);
    }

    /**
     * Splits a file name at its extension: gives the extension (with its dot, ""
     * when there is none), or the name without it.
     */
    public static String normalizeName(String name, boolean extension) {
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return extension ? "" : name;
        }
        return extension ? name.substring(dot) : name.substring(0, dot);
    }
}
