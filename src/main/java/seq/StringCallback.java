package seq;

/**
 * Single-method callback that receives one string message through handle.
 */
public interface StringCallback {
     public void handle(String msg);
}
