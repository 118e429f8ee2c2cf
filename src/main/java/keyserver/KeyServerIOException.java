/*
 * IOException subtype that carries only a caller-supplied message.
 */
package keyserver;

import java.io.IOException;

public class KeyServerIOException extends IOException {
  public KeyServerIOException(String msg) {
    super(msg);
  }
}
