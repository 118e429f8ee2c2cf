/*
 * Unchecked exception with no-argument, message, and message-plus-cause constructors that pass
 * straight to RuntimeException.
 */
package seq;

@SuppressWarnings("serial")
public class AppException2 extends RuntimeException {

  public AppException2() {
    super();
  }

  public AppException2(String message) {
    super(message);
  }

  public AppException2(String message, Throwable cause) {
    super(message, cause);

  }

}
