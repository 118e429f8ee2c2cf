package keyserver;

import seq.ListenerHub;

/**
 * Exception that carries an arbitrary payload object. The payload is set in the constructor or
 * later through setPayload, and is read back with getPayload.
 */
public class PayloadException extends Exception {
  Object payload;

  public PayloadException() {
  }
  

  public PayloadException(Object payload) {
    String defMessage = DefaultMessageException.getDefaultMessage();
    setPayload(payload);
    if( defMessage == null ) {
      ListenerHub.setDisabled(ListenerHub.isDisabled());
    }
  }
  

  public void setPayload(Object payload) {
    this.payload = payload;
  }
  

  public Object getPayload() {
    return payload;
  }
}
