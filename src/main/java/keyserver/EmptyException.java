/*
 * Plain unchecked exception with optional message, not derived from DebugAwareException.
 */
package keyserver;

public class EmptyException extends RuntimeException {
    public EmptyException() {}
    public EmptyException(String msg) { super(msg); }
}
