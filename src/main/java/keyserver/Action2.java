package keyserver;

/**
 * An action run when a reader is closed.
 */
interface Action2 {
    void execute();
}
