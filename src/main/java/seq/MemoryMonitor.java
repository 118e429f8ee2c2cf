/*
 * Answers whether planned allocations are likely to fit in memory, and forces garbage collection
 * when needed. The single instance starts an OwnedTimer that runs a MemoryMonitorTask every
 * checkIntervalMs. The estimators turn item counts and sizes into byte totals and pass them to
 * canAllocateBytes. runGc collects and refreshes the cached usage fields, and adjustDelay sets how
 * soon the next forced collection may run.
 */
package seq;

import java.lang.ref.ReferenceQueue;

import keyserver.StopWatch;

/**
 * monitors memory usage and runs garbage collection when space is low
 */

public class MemoryMonitor
{

/**
 * Built during static initialization, before the static fields declared below it get their values,
 * so the constructor must not read them.
 */
private static MemoryMonitor instance = new MemoryMonitor();
static ReferenceQueue referenceQueue;
public static int lowMemoryKb = 8000;           // K
public static int maxCacheKb = 25000;	        // K
static boolean collecting = false;
private OwnedTimer timer;

static StopWatch gcLock =
    new StopWatch();
long baseLimitKb;

long sweepIntervalMs = 25000;
long shortDelayMs = 2000;
long longDelayMs = 6000;

long checkIntervalMs = 2000;

long minDelayMs = 500 ;
long totalKb = Runtime.getRuntime().totalMemory() / 1024;
long freeKb = Runtime.getRuntime().freeMemory() / 1024;
long usedKb = totalKb - freeKb;
long bytesSinceGc = 0L;
long lastGcMillis = 0L;
int allocationCount = 0;
private long delayMs = 5;
long nextCheckMillis =
    System.currentTimeMillis() + 20000;

static long reservedBytes = 0;

private MemoryMonitor()
{
    baseLimitKb = Math.max(
        4000, SystemInfo.getTotalMemory() / 1024 / 32);
        // 1/32 of total memory in K, at least 4000
    timer = new OwnedTimer(this);
    // First run after checkIntervalMs, then every checkIntervalMs (2000 ms by default).
    timer.schedule(
        new MemoryMonitorTask(this, null),
        checkIntervalMs, checkIntervalMs);
}

public static MemoryMonitor getInstance()
{
    return instance;
}

public void cancelTimer()
{
    if(timer != null)
        timer.cancel();
}

public void adjustDelay()
{
    long time = System.currentTimeMillis();
    // lastGcMillis starts at 0, so the first call always collects.
    if((time - lastGcMillis) >= delayMs)
    {
	    long a = Runtime.getRuntime().freeMemory() / 1024;
        long b = runGc();
        // Gain in K; with the default lowMemoryKb of 8000 the threshold is 12000 K.
        if((b - a) > lowMemoryKb + 4000)
        {
            // when a GC recovers much space allow the next one soon
            delayMs = 5;
        }
        else
        {
            // when GC finds little space reduce frequency
            delayMs = checkIntervalMs;
        }
    }
}

public void collectIfLow()
{
    long total = SystemInfo.getTotalMemory();
    long free = SystemInfo.getAvailableMemory();
    // Both must hold, for example 30 MB available out of 512 MB is under 40 MB and about 5.9
    // percent, so it collects.
    if(free < 40 * (1024 * 1024) && 100f * free / total < 10f)
        runGc();
}

final long runGc()
{
    gcLock.reset();
    System.gc();
    gcLock.pause();
    long afterFree = Runtime.getRuntime().freeMemory() / 1024;
    totalKb = Runtime.getRuntime().totalMemory() / 1024;
    bytesSinceGc = 0;
    lastGcMillis = System.currentTimeMillis();
    usedKb = totalKb - afterFree;
    return afterFree;
}

public static long getReservedBytes()
{
    return reservedBytes;
}

/**
 * checks for space for the given number of rows
 */
public boolean canAllocateRows(int p_rows)
{
    // 1000 rows asks for 6291456 + 248000 = 6539456 bytes.
    return canAllocateBytes((long)(6 * 1024 * 1024 +
        p_rows * 248));
}

/**
 * estimates the additional heap in MB needed for a set of documents,
 * 0 if they fit
 */
public int estimateHeapNeeded(Document2[] p_documents)
{
    int itemCount = 0;
    int maxDepth = 0;
    int streamedSize = 0;
    int maxMarkedSize = 0;

    for(int i=0; i < p_documents.length; i++)
    {
        Document2 doc = p_documents[i];
        maxDepth = Math.max(maxDepth, doc.getDepth());
        Item[] items = doc.getItems();
        int markedSize = 0;
        for(int j=0; j < items.length; j++)
        {
            Item item = items[j];
            int size = item.getSize();
            streamedSize += size;
            boolean isUnder = item.isMarked();
            if(isUnder)
                markedSize += size;
            itemCount++;
        }
        if(markedSize > maxMarkedSize)
            maxMarkedSize = markedSize;
    }

        // based on the document with the largest marked size

    int itemFootprint =  itemCount * 2 * 248;
    int contentFootprint  =  72 * maxMarkedSize;

        // percentage of the streamed size expected to need expansion

    int expandFactor = 20;

    // Debug mode always gives 10 percent whatever the depth.
    if(AppRuntime.getConfig().isDebugMode())
        expandFactor = 10;
    else
    if(maxDepth > 200)
        expandFactor = 100;
    else
    if(maxDepth > 50)
        expandFactor = 40;

    int maxRemainderSize = streamedSize * expandFactor / 100;
    int contentFootprint2 = maxRemainderSize * 248;

    int contentFootprint3 = 5 * 1024 * 1024;
        // fixed overhead

    int totalFootprint =
        itemFootprint + contentFootprint + contentFootprint2 + contentFootprint3;

    int heapNeeded;

    // Example: one document of depth 10 with items of size 100 and 300, the 300 one marked, totals
    // 992 + 21600 + 19840 + 5242880 = 5285312 bytes; with 3 MB available, heapNeeded is 2139584 /
    // 1048576 + 1 = 3.
    if(canAllocateBytes(totalFootprint))
    {
        heapNeeded = 0;
    }
    else
    {
        int availableEstimated = (int)SystemInfo.getAvailableMemory();

        heapNeeded = (int)(totalFootprint -  availableEstimated) / (1024 * 1024) + 1;
        if(!canAllocateBytes(itemFootprint + contentFootprint))
        {
            int quitHeap = -heapNeeded;
        }
    }

    return heapNeeded;
}

/**
 * returns true if there is sufficient space for the given item counts and
 * sizes, adjusting the collection delay when space is short
 */
public boolean canAllocateBlocks(int itemCount, int itemChars,
    int itemSize, int p_maxItemSize)
{
    int size2 = estimateBufferBytes(itemCount, itemChars);
    long bytes = (long)size2 + estimateSize(itemSize, p_maxItemSize);
    // The repeated check sees any space freed by a collection that adjustDelay ran.
    if(!canAllocateBytes(bytes))
        adjustDelay();

    return canAllocateBytes(bytes);
}

public boolean canAllocateSize(int p_itemSize, int p_maxItemSize)
{
    return canAllocateBytes(estimateSize(p_itemSize, p_maxItemSize));
}

public boolean canAllocateBytes(long p_size)
{
    // Adds a 2 MB margin and succeeds if either the JVM's free heap or SystemInfo's available
    // memory covers it.
    return
        (p_size + 2 * 1024 * 1024) <= Runtime.getRuntime().freeMemory() ||
        (p_size + 2 * 1024 * 1024) <= SystemInfo.getAvailableMemory();
}

private int estimateSize(int p_itemCount, int p_maxItemSize)
{
    // Example: 10 items with a maximum of 500 give a ratio of 50, a base of 1200 and an extra 750,
    // so 1950; a ratio of 100 or more adds nothing.
    int expansionFactor = p_itemCount > 0 ?
        p_maxItemSize / p_itemCount : p_maxItemSize;

    int size = 120 * p_itemCount;
    if(p_itemCount > 1 && p_maxItemSize > 0)
    {
            // extra cost only when the ratio is below 100

        int expenseFactor = expansionFactor < 100 ? (100 - expansionFactor) : 0;

        size += p_itemCount * 150 * expenseFactor / 100;
    }

    return size;
}

private int estimateBufferBytes(int itemCount, int maxDepth)
{
    return
        0 + 265 * itemCount +
        estimateOverhead(maxDepth);
}

private int estimateOverhead(int p_maxDepth)
{
    return
        25 * p_maxDepth;
}

public static boolean isCollecting()
{
    return collecting;
}

}
