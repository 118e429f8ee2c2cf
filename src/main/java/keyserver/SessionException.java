/*
 * Debug-aware exception that can be created empty or with a message only.
 */
package keyserver;

public class SessionException extends DebugAwareException {
    public SessionException() {}
    public SessionException(String msg) {
        super(msg);
    }
}
