/*
 * Debug-aware exception built from a cause, alone or with a message; no message-only constructor.
 */
package keyserver;

public class ValidationException extends DebugAwareException {
    public ValidationException() {}
    public ValidationException(String msg, Throwable cause) {
        super(msg, cause);
    }
    public ValidationException(Throwable cause) {
        super(cause);
    }
}
