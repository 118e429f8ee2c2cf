/*
 * Random-access input stream over one file, opened read-only at construction and held open until
 * close. Seeking, single-byte reads and end checks go straight to the RandomAccessFile, while
 * length asks the File object.
 */
package keyserver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SeekableFileInputStream extends SeekableInputStream {
  RandomAccessFile raf;
  File file;

  public SeekableFileInputStream(File file) throws FileNotFoundException {
    this.file = file;
    this.raf = new RandomAccessFile(file, "r");
  }


  @Override
  public long length() {
    return file.length();
  }


  @Override
  public boolean atEnd() throws IOException {
    return raf.length() == raf.getFilePointer();
  }


  @Override
  public void seek(long pos) throws IOException {
    raf.seek(pos);
  }


  @Override
  public int read(byte[] buf, int ofs, int len) throws IOException {
    int[] marker_ = ReadFlags.marker();
    int total_;
    
    // A negative len is rejected at once, and a len of zero skips the loop and returns 0.
    if( len < 0 ) { throw new IndexOutOfBoundsException(); }
    for( total_ = 0; total_ < len; )
    {
      int res_ = raf.read(buf, ofs + total_, len - total_);
      if( marker_ != null ) { return res_; }
      // At end of file this returns -1 only if nothing was read yet; otherwise it returns the
      // bytes gathered so far. For example, if 3 of 10 requested bytes arrive before the end, it
      // returns 3.
      if( res_ < 0 ) { return total_ <= 0 ? res_ : total_; }
      total_ += res_;
      if( marker_ != null ) { break; }
    }
    return total_;
  }


  @Override
  public void close() throws IOException {
    raf.close();
  }


  @Override
  public int read() throws IOException {
    return raf.read();
  }
}
