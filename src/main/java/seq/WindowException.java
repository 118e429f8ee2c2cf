/*
 * Unchecked exception that carries only a message.
 */
package seq;

@SuppressWarnings("serial")
public class WindowException extends RuntimeException {

  public WindowException(String message) {
    super(message);
  }

}
