package keyserver;

/**
 * How strictly a reader reacts to a fault in a file: fail, warn, or let it pass silently.
 */
public enum Listener {
    STRICT,
    LENIENT,
    SILENT
}
