/*
 * Reads little-endian primitives, single bytes, fixed-length strings and raw byte runs from an
 * InputStream. Each multi-byte read goes through fill, which uses readFully to pull exactly the
 * bytes it needs into one shared 8-byte ByteBuffer, so calls on one instance must not interleave
 * across threads. Short reads are retried until they are complete. End of stream raises
 * SessionException, and I/O errors are wrapped in ValidationException with a message built by
 * describe. The closed flag blocks reads, is cleared by setInputStream, and also chooses which
 * stream close shuts.
 */
package keyserver;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SyncFailedException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BinaryReader
{
    public BinaryReader(InputStream ic)
    {
        // Runs the no-argument constructor first so the buffer exists before the stream is
        // installed and the closed flag is cleared.
        this();
        setInputStream(ic);
    }
    
    public BinaryReader()
    {
        init();
    }

    private void init()
    {
        // Eight bytes covers the widest value read here. byteOrder is set in the static block,
        // which has always run before any instance exists.
        buffer = ByteBuffer.allocate(8);
        buffer.order(byteOrder);
    }
    
    public void readFully(byte[] b)
    {
        readFully(b, 0, b.length);
    }

    /**
     * Loops because one read may return fewer bytes than asked, so each pass requests only the
     * remainder at the advanced offset. For len 6 with reads of 4 then 2, total goes 4 then 6 and
     * the loop stops. A negative count means the stream ended before len bytes and is reported as
     * SessionException.
     */
    public void readFully(byte[] b, int off, int len)
    {
        int total = 0;
        int retCt;
        do
        {
            retCt = read(b, off + total, len - total);
            if (retCt < 0)
                throw new SessionException(describe(stringTable[5]));
            total += retCt;
        } while (total < len);

    }
    
    /**
     * Returns the stream's own count, which may be fewer than size or -1 at end of stream. Callers
     * that need an exact count go through readFully.
     */
    public int read(byte[] bytes, int offset, int size)
    {
        if (closed)
            throw new IllegalStateException(stringTable[4]);
        try
        {
            return input.read(bytes, offset, size);
        }
        catch(IOException ex){
            throw new ValidationException(describe(stringTable[0]), ex);
        }
    }
    
    public byte readByte()
    {
        int result;
        if (closed)
            throw new IllegalStateException(stringTable[4]);
        try{
        result = input.read();
        if (result == -1)
            throw new SessionException(describe(stringTable[5]));
        } catch (IOException ex) {            
            throw new ValidationException(describe(stringTable[0]), ex);
        }
       
        // The int from read is 0..255 at this point, so the cast yields a signed byte: 200 becomes
        // -56.
        return (byte)result;
    }
    
    public String readString(int length)
    {
        // Lengths up to 16 reuse the scratch array instead of allocating. Only the first length
        // bytes are read and decoded, so stale bytes beyond them do not matter.
        byte b[] = length <= scratch.length ? scratch : new byte[length];
        readFully(b, 0, length);
        return TextUtil.decodeBytes(b, 0, length);
    }

    /**
     * Reads count bytes into the buffer's array from index 0, then leaves position at count and
     * limit at capacity, so a following flip exposes exactly those count bytes to a get.
     */
    private void fill(int count)
    {
        assert count <= buffer.capacity();
        readFully(buffer.array(), 0, count);
        buffer.limit(buffer.capacity());
        buffer.position(count);
    }

    public int readInt()
    {
        // With little-endian order, bytes 01 00 00 00 give 1.
        fill(4);
        buffer.flip();
        return buffer.getInt();
    }

    public short readShort()
    {
        fill(2);
        buffer.flip();
        return buffer.getShort();
    }

    public int readUnsignedShort()
    {
        fill(2);
        // Appends two zero bytes after the two bytes read, so they become the high half of the
        // little-endian int and the result is never negative. Bytes FF FF give 65535, where
        // readShort would give -1.
        buffer.putShort((short)0);
        buffer.flip();
        return buffer.getInt();
    }

    public void close()
    {
        try
        {
            // When closed is set, close acts on the output stream. A FileOutputStream is flushed
            // and synced to the device first, and a failed sync is ignored so the close still
            // happens.
            if (closed)
            {
                if ((output instanceof FileOutputStream))
                {
                    output.flush();
                    FileOutputStream fileOut = (FileOutputStream)output;
                    try
                    {
                        fileOut.getFD().sync();
                    }
                    catch (SyncFailedException ex) { }
                }
                output.close();
            }
            else
            {
                input.close();
            }
        }
        catch (IOException ex)
        {
            throw new ValidationException(ex.getMessage(), ex);
        }
    }

    /**
     * Builds an error message from the given prefix plus fixed table texts. It uses label when
     * closed is set and path otherwise, and appends a separate tail when that name is null.
     */
    private String describe(String s)
    {
        StringBuilder result = new StringBuilder(s);
        result.append(stringTable[6]);
        result.append(closed ? stringTable[2] : stringTable[7]);
        result.append(stringTable[8]);
        String name = closed ? label : path;
        if (name != null)
        {
            result.append(stringTable[3]);
            result.append(name);
        }
        else
        {
            result.append(stringTable[1]);
        }
        return result.toString();
    }

    public InputStream getInputStream()
    {
        return input;
    }

    public void setInputStream(InputStream c)
    {
         closed= false;
         input= c;
    }

private InputStream input;
    private String path;
    private String label;
    private OutputStream output;
    /**
     * True makes read and readByte throw IllegalStateException and makes close act on output.
     * setInputStream resets it to false.
     */
    private boolean closed;
    private ByteBuffer buffer;
    private static final ByteOrder byteOrder;
    private final byte[] scratch = new byte[16];
    private static final byte emptyBytes[];
    
      private static final String stringTable[];
      static
      {
          String stringTable0[] = new String[9];
          int stringTable0idx = 0;
  
  
String str1 = "";
int len1 = "".length(); // 10 94
char pos1 = '\n'; int idx1 = -1; 
java.util.Arrays.fill(stringTable0, "");
while (len1 > 0) { idx1++; stringTable0[stringTable0idx++] = decodeString(94, decodeChars(str1.substring(idx1, idx1 + pos1))); if ((idx1 += pos1) >= len1) break; pos1 = str1.charAt(idx1); }

String str2 = "";
int len2 = "".length(); // 4 101
char pos2 = '\004'; int idx2 = -1; 
while (len2 > 0) { idx2++; stringTable0[stringTable0idx++] = decodeString(101, decodeChars(str2.substring(idx2, idx2 + pos2))); if ((idx2 += pos2) >= len2) break; pos2 = str2.charAt(idx2); }

          stringTable = stringTable0;
        byteOrder = ByteOrder.LITTLE_ENDIAN;
        emptyBytes = (new byte[] {
            
        });
      }
    

private static char[] decodeChars(String s)
  {
      char[] c = s.toCharArray();
      if( c.length == 1)
          {
              c[0] ^= 48;
              return c;
          }
      return c;
  }
  /**
   * Changes each char in place by XOR with key XOR a mask chosen by the index modulo 7, then
   * returns the interned result.
   */
  private static String decodeString(int key, char[] c)
  {
      for(int i = 0, len = c.length; len > i; i++)
      {
          int m = 0;
          switch(i % 7)
          {
          case 0: // '\0'
              m = 66;
              break;

          case 1: // '\001'
              m = 86;
              break;

          case 2: // '\002'
              m = 66;
              break;

          case 3: // '\003'
              m = 71;
              break;

          case 4: // '\004'
              m = 14;
              break;

          case 5: // '\005'
              m = 91;
              break;

          case 6: // '\006'
              m = 48;
              break;
          }
          c[i] ^= (char)((key ^ m) & 0xffff);
      }

      return (new String(c)).intern();
  }

}
