package seq;

import java.util.Date;

/**
 * Remembers the latest time the program has seen and tells when the clock
 * has been set back before it.
 */
public class ClockChecker {
    private Date timestamp;

    public void setTimestamp(Date date) {
        if (timestamp == null || date.after(timestamp)) timestamp = date;
    }

    public void reset() {
        timestamp = null;
    }

    /** Throws when the current time lies before the given date or the latest time seen. */
    public void verify(Date date) throws WrappedStateException {
        setTimestamp(date);
        if (new Date().before(timestamp)) throw new WrappedStateException(this);
    }
}
