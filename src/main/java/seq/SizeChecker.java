/*
 * Decides whether a file's size, scaled by a subclass factor, fits the budget of the shared
 * MemoryMonitor, and throws SizeException when it does not. It also holds a static int table, null
 * at class load, that other classes read as a loop guard.
 */
package seq;

import java.io.File;

public abstract class SizeChecker
{
    String directory;
    String fileName;
    int sizeFactor()
    {
        return 1;
    }

    public void enforceSizeLimit()
        throws SizeException
    {
        // File.length() gives 0 for a missing file. For example, 1,000,000 bytes with base 3 and a
        // nonzero multiplier field give 18 per byte, so limit is 18,000,000 with the default
        // sizeFactor of 1.
        long amount = fileLength();
        int multiplier = baseMultiplier();
        if (this.multiplier != 0)
            multiplier *= 6;
        long limit = amount * multiplier / sizeFactor();
        boolean alreadyFlushed = amount > 50000000;
        verifyLimit(alreadyFlushed, limit);
    }

    final void verifyLimit(boolean alreadyFlushed, long amount)
        throws SizeException
    {
        // A failed check is retried once after adjustDelay, but only for files over 50,000,000
        // bytes.
        boolean enoughMemory = budget.canAllocateBytes(amount);
        if (!enoughMemory && alreadyFlushed) {
            budget.adjustDelay();
            enoughMemory = budget.canAllocateBytes(amount);
        }
        if (!enoughMemory)
            throw new SizeException(sizeMessage + fileName + "", amount);
    }

    protected abstract int baseMultiplier();

    long fileLength()
    {
        return new File(directory, fileName).length();
    }

    MemoryMonitor budget = MemoryMonitor.getInstance();
    int multiplier = 0;
    private static int[] sharedTable;
    public static void setSharedTable(int[] sharedTable)
    {
        SizeChecker.sharedTable = sharedTable;
    }

    public static int[] getSharedTable()
    {
        return sharedTable;
    }

    private static char[] toKeyChars(String str) {
        char[] ss = str.toCharArray();
        if (ss.length == 1) {
            ss[0] ^= 94;
        }
        return ss;
    }

    private static String decode(int key, char[] data) {
        for (int i = 0, limit = data.length; i < limit; ++i) {
            data[i] ^= key ^ ((i % 7 == 0) ? 64 : 
                              (i % 7 == 1) ? 115 : 
                              (i % 7 == 2) ? 66 : 
                              (i % 7 == 3) ? 39 : 
                              (i % 7 == 4) ? 54 : 
                              (i % 7 == 5) ? 46 : 
                              94);
        }
        return new String(data).intern();
    }
    private static final String sizeMessage = decode(65, toKeyChars(""));
    static
    {
        setSharedTable(null);
    }

}
