/*
 * Exception with a static default message that any caller can set and read. The static block makes
 * sure a default exists before the class is first used.
 */
package keyserver;

public class DefaultMessageException extends Exception {
  private static String defaultMessage;

  public DefaultMessageException() {
  }


  public DefaultMessageException(String msg) {
    super(msg);
  }


  static {
    // Runs once at class load, so getDefaultMessage returns non-null afterwards unless
    // setDefaultMessage(null) is called later.
    if( getDefaultMessage() == null ) {
      setDefaultMessage("");
    }
  }


  public static void setDefaultMessage(String msg) {
    defaultMessage = msg;
  }


  public static String getDefaultMessage() {
    return defaultMessage;
  }
}
