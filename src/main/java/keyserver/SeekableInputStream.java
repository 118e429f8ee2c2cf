/*
 * Abstract InputStream for sources that can report their length, jump to a byte position, and say
 * whether the current position is at the end.
 */
package keyserver;

import java.io.IOException;
import java.io.InputStream;

public abstract class SeekableInputStream extends InputStream {
  public SeekableInputStream() {
  }


  abstract public long length();
  abstract public void seek(long pos) throws IOException;
  @Override
  abstract public int read(byte[] buf, int offs, int len) throws IOException;
  @Override
  abstract public void close() throws IOException;
  abstract public boolean atEnd() throws IOException;
}
