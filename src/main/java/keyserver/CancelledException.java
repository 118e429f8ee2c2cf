package keyserver;

/**
 * Thrown when the user stops a long run (an import) from its progress
 * window.
 */
public class CancelledException extends DefaultMessageException {

  public CancelledException() {
  }

  public CancelledException(String msg) {
    super(msg);
  }
}
