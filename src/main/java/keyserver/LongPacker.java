/*
 * Packs a 48-bit timestamp and a 16-bit sequence number into one long, with the timestamp in the
 * high bits and the sequence in the low 16, and splits such a value back apart. pack rejects
 * out-of-range input with IllegalArgumentException, whose message joins table texts with the
 * offending value. getHigh and getLow undo pack.
 */
package keyserver;

public class LongPacker
{

    /**
     * Valid input is a sequence of 0..65535 and a timestamp of 0..2^48-1, so the shift loses no
     * bits and the sign bit stays 0. For example, pack(3, 5) is 3 << 16 | 5 = 196613.
     */
    static long pack(long timestamp, int sequence)
    {
        if (sequence < 0)
            throw new IllegalArgumentException((new StringBuilder()).append(stringTable[0]).append(sequence).append(stringTable[4]).toString());
        if (timestamp < 0L)
            throw new IllegalArgumentException((new StringBuilder()).append(stringTable[3]).append(timestamp).append(stringTable[4]).toString());
        if (sequence > 65535)
            throw new IllegalArgumentException((new StringBuilder()).append(stringTable[5]).append(sequence).append(stringTable[1]).toString());
        if (timestamp > 0x0000ffffffffffffL)
            throw new IllegalArgumentException((new StringBuilder()).append(stringTable[2]).append(timestamp).append(stringTable[1]).toString());
        else
            return timestamp << 16 | (long)sequence;
    }
        
    public static long getHigh(long timestamp)
    {
        // The mask applied after the arithmetic shift drops any copied sign bits, so the result is
        // the 48-bit field as a non-negative number: 196613 gives 3.
        return (timestamp >> 16) & 0x0000ffffffffffffL;
    }
    
    public static int getLow(long timestamp)
    {
        // Keeps only the low 16 bits, so the result is always 0..65535: 196613 gives 5.
        return (int)(timestamp & 0x0000ffffL);
    }
    
        private static final String[] stringTable;
    static
    {
        String[] stringTable_ = new String[6];
        int stringIndex = 0;
String str1 = "";
int len1 = "".length(); // 21 55
char pos1 = '\025'; int idx1 = -1; 
java.util.Arrays.fill(stringTable_, "");
while (len1 > 0) { idx1++; stringTable_[stringIndex++] = decodeString(55, decodeChars(str1.substring(idx1, idx1 + pos1))); if ((idx1 += pos1) >= len1) break; pos1 = str1.charAt(idx1); }
String str2 = "";
int len2 = "".length(); // 13 108
char pos2 = '\r'; int idx2 = -1; 
while (len2 > 0) { idx2++; stringTable_[stringIndex++] = decodeString(108, decodeChars(str2.substring(idx2, idx2 + pos2))); if ((idx2 += pos2) >= len2) break; pos2 = str2.charAt(idx2); }
    stringTable = stringTable_;
    }

    private static char[] decodeChars(String s)
    {
        char[] c = s.toCharArray();
        if( c.length == 1)
            {
                c[0] ^= 96;
                return c;
            }
        return c;
    }
    /**
     * Changes each char in place by XOR with key XOR a mask chosen by the index modulo 7, then
     * returns the interned string.
     */
    private static String decodeString(int key, char[] c)
    {
        for(int i = 0, len = c.length; len > i; i++)
        {
            int m = 0;
            switch(i % 7)
            {
            case 0:
                m = 123;
                break;

            case 1:
                m = 105;
                break;

            case 2:
                m = 20;
                break;

            case 3:
                m = 1;
                break;

            case 4:
                m = 90;
                break;

            case 5:
                m = 112;
                break;

            case 6:
                m = 96;
                break;
            }
            c[i] ^= (char)((key ^ m) & 0xffff);
        }

        return (new String(c)).intern();
    }
}
