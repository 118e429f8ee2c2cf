/*
 * Contract for loggers that record leveled messages and expose the recorded entries.
 */
package seq;

import java.util.Vector;

public interface Log {

    public void info(String message);

    public void logAtLevel(String message, int level);

    public void logEntry(String message, int level, String threadName);

    public Vector getEntries();

}
