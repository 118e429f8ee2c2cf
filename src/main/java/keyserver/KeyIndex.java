package keyserver;

import java.util.Vector;

import seq.DnaUtils;
import seq.PrimitiveList;

/**
 *  Provides an index of sorted key positions within a sequence.
 */

public class KeyIndex
{
    private PrimitiveList store;
    private int phase;
    // 0 = allows fast insertion.
    // 1 = ready for rapid (binary search) access assuming monotonic increase.
    // 2 = sorted to be in reverse order.
    
    /**
     *  Some operations require this flag to be set and others require it
     *  to be clear.  See setMutable().
     */
    private boolean mutable;
    
    private static int mode;
    
    
    public
    KeyIndex()
    {
        this(8,100);
    }
    
    public static KeyIndex
    create()
    {
        KeyIndex arg = new KeyIndex();
        arg.mutable = false;
        return arg;
    }
    
    /**
     *   presize is the initial capacity of the store; maxval selects byte,
     *   short or int storage for the keys.
     */
    public
    KeyIndex( int presize, int maxval )
    {
        phase = 0;
        mutable = true;
        if (maxval<=127) store = PrimitiveList.ofByte(presize);
        else if (maxval<=32767) store = PrimitiveList.ofShort(presize);
        else store = PrimitiveList.ofInt(presize);
        store.setGrowthFactor(2.0f);
    }
    
    /****
     *   Adds a key just before each position where ch occurs in str.
     */
    public
    KeyIndex( String str, char ch )
    {
        this((str.length()/100),str.length() );
        int         i;
        for (i=0; i<str.length(); i++)
        {   if (str.charAt(i) == ch)
                truncate(i-1);
        }
    }
    
    public
    KeyIndex( byte[] str, char ch )
    {
        this((str.length/100),str.length );
        int         i;
        byte        bch = (byte) ch;
        for (i=0; i<str.length; i++)
        {   if (str[i] == bch)
                truncate(i-1);
        }
    }
    
    /**
     *   Merges the keys of all indexes in the vector passed in; presize is
     *   passed on as the largest expected key value.
     */
    public static KeyIndex
    union( int presize, Vector col )
    {
        KeyIndexBuilder build = new KeyIndexBuilder(null);
        for (int i=0; i<col.size(); ++i)
        {   KeyIndex cur = (KeyIndex) col.elementAt(i);
            KeyIndexBuilder.addTo(build, cur);
        }
        return KeyIndexBuilder.buildFrom(build, presize);
    }
    
    @Override
    public Object
    clone()
    {   KeyIndex res = new KeyIndex();
        res.store = (PrimitiveList) store.clone();
        res.phase = phase;
        return res;
    }
    
    private static final String msgs[];
    
    public void
    truncate( int pos )
    {
        store.add(pos);
        phase = 0;
    }
    
    public int
    size()
    {   return store.size();
    }
    
    /**
     *   Returns the first index whose key, less that index, is at least n.
     */
    public int
    countBelow( int n )
    {   if (!mutable)
            throw new RuntimeException(msgs[2]);
        freeze();
        int         sofar = 0;
        int         sz = store.size();
        if (sz > 8 && n > 32)
        {   sofar = store.firstIndexOf(n);
            if (sofar<0) sofar = -sofar-1;
            if (sofar > 200)
            {   final int lim = sofar;
                sofar = store.firstIndexOf(n+lim);
                if (sofar<0) sofar = -sofar-1;
            }
        }
        for (int i=sofar; i<sz; i++,sofar++)
        {   if (store.get(i) - sofar >= n)
                return sofar;
        }
        return sofar; 
    }
    
    /** 
     *  Returns the index of the first element greater than or equal to newval.
     *  Assumes the list is in increasing order.
     */
    public int
    insertionPoint( int newval )
    {   if (mutable)
            throw new RuntimeException(msgs[0]);
        freeze();
        if (false)
        {   int         sz = store.size();
            int         i;
            for (i=0; i<sz; i++)
            {   if (store.get(i) >= newval)
                    return i;
            }
            return i;
        }
        else
        {   int         i = store.firstIndexOf(newval);
            return i<0? -i-1:i;
        }
    }
    
    /***
     *   Returns newval less the number of keys below it, or 0 if that is negative.
     */
    public int
    gapsBefore( int newval )
    {   freeze();
        int         gaps = 0;
        for (int i=0; i<store.size(); i++)
        {   if (store.get(i) >= newval)
                break;
            gaps++;
        }
        return newval - gaps < 0 ? 0: newval - gaps;
    }
     
    /**
     *   Adds offset to every key.
     */
    public void
    shiftAll( int offset )
    {   int         sz = store.size();
        for (int i=0; i<sz; i++)
        {   int         j = get(i);
            store.set(j+offset,i);
        }
    }
    
    /**
     *   Puts the keys into increasing order unless they already are.
     */
    public void
    freeze()
    {   if (phase==1)
            return;
        if (phase==2)
        {   store.reverse();
        }
        else
        {   store.sort();
        }
        phase = 1;
    }
    
    public int
    get( int i )
    {   return store.get(i);
    }
    
    public boolean
    contains( int val )
    {   return store.contains(val);
    }

    /**
     *   Returns the number of times val shows up in this KeyIndex.
     */
    public int
    occurrences( int val )
    {   int         pos = store.firstIndexOf(val);
        if (pos < 0)
            return 0;
        pos++;
        int sz = 1;
        while (pos<size())
        {   if (get(pos)==val)
            {   sz++;
                pos++;
            }
            else
                break;
        }
        return sz;
    }
    
    public PrimitiveList
    getStore()
    {   return store;
    }
    
    /**
     *   Starting with 0, each absolute position in the KeyIndex is decreased by its index in the
     *   sorted list.
     */
    public PrimitiveList
    toDeltas()
    {   store.sort();
        PrimitiveList res = (PrimitiveList) store.clone();
        for (int i=1; i<size(); i++)
        {   res.set(res.get(i)-i,i);
        }
        return res;
    }
    
    public KeyIndex
    selectMatching( byte[] str )
    {   freeze();
        int         i;
        int         offs;
        KeyIndex    res = new KeyIndex();
        for (i=0,offs=0; i<size(); i++)
        {   int         j = get(i) - offs;
            if (j+1 >=str.length || ! DnaUtils.isGap((char)str[j+1]))
            {   offs++;
                res.truncate(j);
            }
        }
        return res;
    }

    public KeyIndex
    mutableCopy()
    {
        if (!mutable)
        {   throw new RuntimeException(msgs[3]);
        }
        freeze();
        PrimitiveList des = toDeltas();
        KeyIndex newidx = (KeyIndex) clone();
        int         i;
        for (i=0; i<size(); i++)
        {   int h = des.get(i);
            newidx.store.set(h,i);
        }
        newidx.mutable = false;
        return newidx;
    }
    
    /**
     *   Always returns an index that is mutable and can be changed without disturbing the original.
     */
    public KeyIndex
    offsetByIndex()
    {   if (mutable)
        {   throw new RuntimeException(msgs[1]);
        }
        freeze();
        KeyIndex newidx = (KeyIndex) clone();
        int         i;
        for (i=0; i<size(); i++)
        {   int h = get(i);
            newidx.store.set(h+i,i);
        }
        return newidx;
    }
    
    public int[]
    toIncrementedArray()
    {   int         sz = size();
        int[]       res = new int[sz];
        for (int i=0; i<sz; i++)
        {   res[i] = get(i) + 1;
        }
        return res;
    }

    /**
     *   See the mutable member variable.
     */
    public void
    setMutable( boolean flag )
    {   mutable = flag;
    }
    
    /**
     *   Used internally in class IndexPatcher.
     */
    public void
    removeFrom( int val )
    {   freeze();
        int         start = store.firstIndexOf(val);
        if (start < 0)
            start = -start-1;
        for (int i=start; i<size(); i++)
        {   store.increment(i);
        }
    }

    public static void
    setMode( int lclmode )
    {   KeyIndex.mode = lclmode;
    }

    public static int
    getMode()
    {   return KeyIndex.mode;
    }

    public static int
    computeFlag()
    {
      return mode == 0 ? 35 : 0;
    }

    private static RuntimeException
    rethrow(RuntimeException re)
    {
      return re;
    }

    static {
      String[] small = new String[4];
      int count = 0;
      setMode(0);
      String chunkr = "";
      int length = chunkr.length();
      char ch = ';';
      int pos = -1;
      java.util.Arrays.fill(small, "");
      outer:
      while (true) {
        int key = 90;
        pos++;
        String chunk = length > 0 ? chunkr.substring(pos, pos + ch) : "";
        int flag = -1;
        while (true) {
          String decoded = decodeString(key, charsOf(chunk));
          switch (flag) {
            case 0:
              small[count++] = decoded;
              pos += ch;
              if (pos < length) {
                ch = chunkr.charAt(pos);
                break;
              }
              msgs = small;
              break outer;
            default:
              small[count++] = decoded;
              pos += ch;
              if (pos < length) {
                ch = chunkr.charAt(pos);
                continue outer;
              }
              chunkr = "";
              length = chunkr.length();
              ch = '5';
              pos = -1;
              break;
          }
          key = 29;
          pos++;
          chunk = length > 0 ? chunkr.substring(pos, pos + ch) : "";
          flag = 0;
        }
      }
    }

    private static char[] charsOf(String str) {
      char[] chars = str.toCharArray();
      if (chars.length == 1) {
        chars[0] ^= 0x17;
      }
      return chars;
    }

    private static String decodeString(int key, char[] chars) {
      int m, k = key, i = 0, c = chars.length;
      char cc;
      while (true) {
        if (c <= i) {
          return new String(chars).intern();
        }
        cc = chars[i];
        switch (i % 7) {
          case 0: m = 74; break;
          case 1: m = 29; break;
          case 2: m = 106; break;
          case 3: m = 18; break;
          case 4: m = 38; break;
          case 5: m = 91; break;
          default: m = 23; break;
        }
        chars[i++] = (char) (cc ^ (k ^ m));
      }
    }

}
