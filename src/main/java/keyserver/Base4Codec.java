/*
 * Converts between bytes and 2-bit digits using fixed tables, and scans a byte buffer as a rolling
 * window of block digits. Each next() call consumes one byte and updates two packed values
 * together: the window read forwards, and the window read backwards with every digit replaced by 3
 * minus itself. Once enough valid bytes have been seen, next() returns the smaller of the two. The
 * constructor primes the window, so callers alternate hasMore() and next(), reading isFinished()
 * and delay() after each full window. The static decodeBlock and encodeBlock pack and unpack one
 * block without a window.
 */
package keyserver;

import java.util.Arrays;

/**
 * Provides base-4 encoding and decoding where two bits are used per digit.
 * Codes with block sizes up to 31 digits are allowed, implemented by a
 * sliding window with forward and reverse rolling values.
 */
public class Base4Codec
{
    /**
     * Indexed by byte value from 0 to 127; entries are -1 except the two byte codes per digit,
     * which map to digits 0 to 3. A negative byte indexes outside the table and throws.
     */
    static final byte decodeTable[];
    /**
     * Same symbols as decodeTable, each mapped to 3 minus its digit; it feeds reverseValue.
     */
    static final byte decodeTableAlt[];
    /**
     * Digit d encodes as encodeTable[d], and decodeTable maps it back.
     */
    static final byte encodeTable[] = {65, 67, 71, 84};

    private final int width;
    private final int shift;
    private final long mask;
    private int position;
    private int dataLength;
    /**
     * Run of consecutive valid digits; any invalid byte resets it to zero.
     */
    private int count;
    private int blockSize;
    private byte[] data;
    private long forwardValue;
    private long reverseValue;
    /**
     * True when the last full window returned reverseValue, including a tie.
     */
    private boolean finished;
    /**
     * True when assertions are disabled, so the length checks in decodeBlock and encodeBlock run
     * only with assertions enabled.
     */
    private static final boolean saOff;
    private static final String messagePrefix = decode(101, decodeChars(""));

    static 
    {
        boolean flag = false;
        try
        {
            flag = !(Base4Codec.class.desiredAssertionStatus());
        }
        catch(RuntimeException e)
        {
            throw rethrow(e);
        }
        saOff = flag;

        decodeTable = new byte[128];
        decodeTableAlt = new byte[128];
        Arrays.fill(decodeTable, (byte)-1);
        decodeTable[97] = decodeTable[65] = 0;
        decodeTable[99] = decodeTable[67] = 1;
        decodeTable[103] = decodeTable[71] = 2;
        decodeTable[116] = decodeTable[84] = 3;
        Arrays.fill(decodeTableAlt, (byte)-1);
        decodeTableAlt[97] = decodeTableAlt[65] = 3;
        decodeTableAlt[99] = decodeTableAlt[67] = 2;
        decodeTableAlt[103] = decodeTableAlt[71] = 1;
        decodeTableAlt[116] = decodeTableAlt[84] = 0;
    }

  private static char[] decodeChars(String input)
  {
    char[] cArr = input.toCharArray();
    if (cArr.length == 1) {
      cArr[0] = (char)(cArr[0] ^ 0x49);
    }
    return cArr;
  }

  private static String decode(int key, char[] data)
  {
    char k = (char)key;

    for (int i = 0; i < data.length; i++)
    {
      int m = i % 7;
      int mask = 73;
      switch (m)
      {
      case 0:
        mask = 122;break;
      case 1:
        mask = 105;break;
      case 2:
        mask = 2;break;
      case 3:
        mask = 13;break;
      case 4:
        mask = 63;break;
      case 5:
        mask = 83;
      }

      data[i] = (char)(data[i] ^ k ^ mask);
    }

    return new String(data).intern();
  }

    public Base4Codec(int block, byte buffer[])
    {
        forwardValue = 0L;
        reverseValue = 0L;
        String _shTag = ClickDetector.getSharedTag();
        try
        {
            // The 31-digit limit keeps width at most 62, so the shift by width stays in range and
            // both rolling values stay non-negative for the comparison in next().
            if(block < 1 || block > 31)
            {
                throw new RuntimeException(messagePrefix + block);
            }
            blockSize = block;
            data = buffer;
            position = 0;
            dataLength = data != null ? data.length : 0;
            width = 2 * block;
            shift = width - 2;
            mask = ~((-1L) << width);
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        // Prime the rolling values with the first block - 1 digits.
        while(position < block - 1 && position < dataLength)
        {
            next();
            if(_shTag != null)
            {
                break;
            }
        }
    }

    public boolean hasMore()
    {
        try
        {
            return position < dataLength;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
    }

    public long next()
    {
        byte rv = data[position++];
        String _shTag = ClickDetector.getSharedTag();
        long fdv = decodeTable[rv];
        long rvv = decodeTableAlt[rv];
        try
        {
            // Example with block 2 (width 4, shift 2, mask 15), reading digits 0 then 1: forward
            // goes 0 then 1, reverse goes 12 then 3 | 8 = 11, so the second call returns min(1,
            // 11) = 1.
            forwardValue = (forwardValue << 2 | fdv) & mask;
            // New digits enter at the top while the oldest digit is shifted out at the bottom, so
            // no mask is needed here.
            reverseValue = reverseValue >>> 2 | rvv << shift;
            if(fdv >= 0L)
            {
                count++;
            }
            else
            {
                // An invalid byte breaks the window, and block more valid bytes are needed before
                // a value is returned again.
                count = 0;
                forwardValue = reverseValue = 0L;
            }
            if(count < blockSize)
            {
                return -1L;
            }
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        // Taking the smaller value makes a window and its reversed, complemented counterpart give
        // the same number.
        if(forwardValue < reverseValue)
        {
            finished = false;
            return forwardValue;
        }
        finished = true;
        return reverseValue;
    }

    public boolean isFinished()
    {
        return finished;
    }

    /**
     * Index of the first byte of the latest window; with block 3 and five bytes read, 5 - 3 = 2.
     */
    public int delay()
    {
        return position - blockSize;
    }

    public static long decodeBlock(byte buffer[])
    {
        long value;
        String _shTag;
        int len;
        value = 0L;
        _shTag = ClickDetector.getSharedTag();
        len = buffer.length;
        try
        {
            if(!saOff && len >= 32)
            {
                throw new AssertionError();
            }
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        for(int i = 0; i < len; i++)
        {
            // Packs digits most significant first, so digits 2 then 3 give (2 << 2) | 3 = 11; any
            // unknown byte returns -1.
            byte vval = decodeTable[buffer[i]];
            try
            {
                if(vval < 0)
                {
                    return -1L;
                }
            }
            catch(RuntimeException e)
            {
                throw e;
            }
            value = value << 2 | vval;
            if(_shTag != null)
            {
                break;
            }
        }

        return value;
    }

    public static byte[] encodeBlock(long value, int len)
    {
        String _shTag;
        byte buffer[];
        _shTag = ClickDetector.getSharedTag();
        try
        {
            if(!saOff && len >= 32)
            {
                throw new AssertionError();
            }
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        buffer = new byte[len];
        for(int i = 0; i < len; i++)
        {
            if(_shTag != null)
            {
                return buffer;
            }
            // Fills from the last slot backwards using the low two bits, so encodeBlock(11, 2)
            // puts digit 3 at index 1 and digit 2 at index 0, mirroring decodeBlock.
            buffer[len - i - 1] = encodeTable[(int)(value & 3L)];
            value >>= 2;
        }

        return buffer;
    }

    private static RuntimeException rethrow(RuntimeException e)
    {
        return e;
    }

}
