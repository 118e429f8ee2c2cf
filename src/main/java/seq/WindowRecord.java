/*
 * Per-window flags and times owned by a FocusTracker2; lastFocus starts at creation time, so even
 * a never-focused window has a rank in findMostRecent.
 */
package seq;

class WindowRecord {
    long created;
    boolean focused;
    long lastFocus;
    boolean active;
    long activeSince;

    final FocusTracker2
        owner;

    WindowRecord(FocusTracker2 newOwner) {
        owner = newOwner;
        created = System.currentTimeMillis();
        focused = false;
        lastFocus = System.currentTimeMillis();
        active = false;
        activeSince = 0;
    }
}
