/*
 * Records closed integer ranges as parallel start and end lists, sums their inclusive lengths and
 * iterates them through PairIterator; a static initializer fills the string table that describe
 * uses.
 */
package seq;

import java.util.Iterator;

public class RangeSet implements Iterable<Range2>
{
    private int capacity = 400;  // initial default capacity
    
    /**
     * Parallel lists: index i of starts pairs with index i of ends.
     */
    PrimitiveList starts = PrimitiveList.ofInt(capacity);
    PrimitiveList ends = PrimitiveList.ofInt(capacity);

    public void setRange(int start, int end )
    {
        starts.add(start);
        ends.add(end);
    }

    public int size()
    {
    	return starts.size();
    }

    public long totalLength()
    {
    	ListenerHub[] flags = Item3.getFlags();
        long total = 0;
        for (int i = 0; i < starts.size(); i++) {
            // Lengths are inclusive, so a range from 3 to 7 adds 7 - 3 + 1 = 5 to the long total.
            total += (ends.get(i) - starts.get(i) + 1);
            if (flags == null)
                return total;
        }
        return total;
    }
    
    public String describe()
    {
        return size() + strings[ 0 ] + totalLength() + strings[ 1 ];
    }

    @Override
    public Iterator<Range2> iterator()
    {
        return new PairIterator(this, null);
    }

private static final String[] strings;

private static char[] toXorChars( String s )
{
    char a[] = s.toCharArray();
    if(a.length == 1)a[0] ^= 0x60;
    return a;
}

// Decodes one entry of the obfuscated string table.
private static String decodeString( int k, char a[] )
{
    for (int i = 0; i < a.length; i++)
    {
        int key;
        switch (i % 7)
        {
            case 0: key = 90; break;
            case 1: key = 10; break;
            case 2: key = 120; break;
            case 3: key = 28; break;
            case 4: key = 51; break;
            case 5: key = 89; break;
            default: key = 96; break;
        }
        // Each char is XORed with k and with a key chosen by its position modulo 7, so the eighth
        // char reuses the first key.
        a[i] ^= k ^ key;
    }
    return new String(a).intern();
}
static 
{
    String as[] = new String[2];
    int i = 0;
    // Entries are length-prefixed chunks, decoded with key 29.
    String s = "";
    int length = s.length();
    char len = '\b';
    int pos = -1;
    java.util.Arrays.fill(as, "");
    while (length > 0)
    {
        pos++;
        // The pos++ steps past the length char; with len 8 the first chunk is chars 0 to 7, and
        // the next length is read at index 8.
        as[i++] = decodeString(29, toXorChars(s.substring(pos, pos + len)));
        if ((pos += len) >= length)
            break;
        len = s.charAt(pos);
    }
    strings = as;
}
}
