/*
 * Debug-aware exception constructible empty, with a message, or with a message and underlying
 * cause.
 */
package keyserver;

public class ProtocolException extends DebugAwareException {
    public ProtocolException() {}
    public ProtocolException(String msg) {
        super(msg);
    }
    public ProtocolException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
