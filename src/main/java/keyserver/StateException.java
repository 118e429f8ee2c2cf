/*
 * Debug-aware exception offering empty, message-only and message-plus-cause constructors, all
 * delegating upward.
 */
package keyserver;

public class StateException extends DebugAwareException {
    public StateException() {}
    public StateException(String msg) {
        super(msg);
    }
    public StateException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
