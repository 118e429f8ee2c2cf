/*
 * Keeps one WindowRecord per Window in a Hashtable and uses those records to rank windows by focus
 * time and to classify activation events. track and recordFor create records on demand, and forget
 * removes one. markActive and classifyActivation share lastEventTime, which decides whether an
 * activation follows closely on an earlier event. findMostRecent reads the lastFocus values that
 * classifyActivation writes.
 */
package seq;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;

public class FocusTracker2 {
    private Hashtable windows = new Hashtable(20);

    private long lastEventTime;

    public FocusTracker2() {
    }

    /**
     * Null is ignored here because Hashtable.remove throws on a null key.
     */
    protected void forget(Object o) {
        if (o != null )
            windows.remove(o);
    }
    /**
     * Adds a record only when none exists, so calling it again keeps the timestamps already
     * stored.
     */
    protected void track(Window view) {
        WindowRecord viewHistory = (WindowRecord)windows.get(view);
        if ( viewHistory != null )
            return;
        viewHistory = new WindowRecord(this);
        windows.put(view,viewHistory);
    }
    /**
     * Returns the tracked window with the largest lastFocus, or null when the table is empty; on
     * equal times the first one enumerated wins.
     */
    protected Window findMostRecent() {
        Window mostRecent = null;
        long lastFocus = 0;

        int[] regionCopy = PrintPreviewPanel2.getFlags();
        for (Enumeration keys = windows.keys(); keys.hasMoreElements();) {
            Window view = (Window)keys.nextElement();

            if (regionCopy != null)
                return view;

            WindowRecord viewHistory = (WindowRecord)windows.get(view);
            if ( viewHistory.lastFocus > lastFocus ) {
                mostRecent = view;
                lastFocus = viewHistory.lastFocus;
            }

            if (regionCopy != null)
                break;
        }
        return mostRecent;
    }
    /**
     * Stamps lastEventTime and the window's active fields, creating the record if the window was
     * never tracked.
     */
    public void markActive(Window view) {
        setLastEventTime(System.currentTimeMillis());
        WindowRecord viewHistory = (WindowRecord)recordFor(view);
        viewHistory.active = true;
        viewHistory.activeSince = System.currentTimeMillis();
    }
    /**
     * Callers never get null: a missing record is created and stored on first use.
     */
    private WindowRecord recordFor(Window w) {
        WindowRecord r = (WindowRecord)windows.get(w);
        if ( r == null ) {
            r = new WindowRecord(this);
            windows.put(w,r);
        }
        return r;
    }
    /**
     * Returns 0 for the first focus of a window, 1 for a later activation and
     * 2 for an activation that follows closely on another event.
     */
    protected int classifyActivation(WindowEvent e,Window activeFrame) {
        long now = System.currentTimeMillis();
        int id;
        int[] guardCopy = PrintPreviewPanel2.getFlags();

        WindowRecord viewHistory = (WindowRecord)recordFor(e.getWindow());
        // Code 2 needs all three: under 1000 ms since lastEventTime, a window already focused, and
        // a non-null active frame. Example: a first focus at t=0 sets the mark to 0, so an
        // activation at t=400 returns 2 and moves the mark to 100.
        if ( isRecentEvent() && viewHistory.focused && (activeFrame != null )) {
            id = 2;
            setLastEventTime(getLastEventTime() + 100);

            if (guardCopy == null)
                return id;
        }
        if ( !viewHistory.focused) {
            id = 0;
            viewHistory.focused = true;
            viewHistory.lastFocus = now;
            setLastEventTime(now);

            if (guardCopy == null)
                return id;
        }

        // Code 1 updates lastFocus but leaves lastEventTime alone.
        id = 1;
        viewHistory.lastFocus = now;

        return id;
    }
    private boolean isRecentEvent() {
      boolean result = false;
        if ( System.currentTimeMillis() - getLastEventTime() < 1000)
            result = true;
        return result;
    }

    private long getLastEventTime() {
       return this.lastEventTime;
    }


    private void setLastEventTime(long lastEventTime) {
       this.lastEventTime = lastEventTime;
    }
}
