/*
 * Worker thread that takes document indexes from a shared AtomicInteger and decodes each payload's
 * data with a Base4Codec. Every code other than -1 is mixed through MurmurHash3.fmix64, and the
 * 64-bit result goes into the shared PartitionedBuffer. Once no indexes remain, the buffer is
 * flushed once. The thread is named by a static prefix followed by the i argument.
 */
package seq;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import keyserver.Base4Codec;
import keyserver.DefaultMessageException;
import keyserver.MurmurHash3;
import keyserver.PartitionedBuffer;

class QueueWorker extends Thread {
  AtomicInteger nextIndex;
  int workerIndex;
  List<Payload> items;
  PartitionedBuffer sink;
  final ParallelBloomFilter owner;

  QueueWorker(ParallelBloomFilter filter, int i, List docs, int flushThreshold,
          AtomicInteger workerCounter, PartitionedBuffer sink) {

    super(namePrefix + i);

    owner = filter;
    nextIndex = workerCounter;
    // The flushThreshold argument is kept here and later passed to Base4Codec as its first
    // argument; i only names the thread.
    this.workerIndex = flushThreshold;
    this.sink = sink;
    items = docs;
  }

  @Override
  public void run() {
    String[] _R = Assembler.getStrings();

    // get next doc to insert
    try {
      int idx = nextIndex.getAndIncrement();

      while (idx < items.size()) {
        Payload payload = items.get(idx);
        if (_R == null) return;
        Base4Codec hd = new Base4Codec(workerIndex, payload.getData());

        while (hd.hasMore()) {
          long code = hd.next();
          // -1 codes are dropped and never reach the sink.
          if (code != -1) {
            long k64 = MurmurHash3.fmix64(code);
            sink.add(k64);
          }
        }
        Assembler.checkInterrupt();
        idx = nextIndex.getAndIncrement();
      }
      // Runs only after the list is used up; a DefaultMessageException skips the flush.
      sink.flushAll();
    } catch (DefaultMessageException e) {

    }
  }
  /**
   * Assigned once in the static block below through the two helpers.
   */
  private static final String namePrefix;
  static {
    char kb[] = toKeyChars("");
    namePrefix = decodeKey(0x49, kb);
  }

  /**
   * Returns the characters of s, altering the single character only when s has length one.
   */
  private static char[] toKeyChars(String s) {
      char[] hs = s.toCharArray();
      if (hs.length == 1) {
        hs[0] ^= 0x43;
      }
    return hs;
  }

  /**
   * Each character is XORed with stackSpace combined with one of seven masks picked by position
   * modulo 7; the result is interned.
   */
  private static String decodeKey(int stackSpace, char[] hs) {
    int i = 0;

    while (hs.length > i) {
      int mask;
      switch (i % 7) {
        case 0: mask = 0x0d; break;
        case 1: mask = 0x7c; break;
        case 2: mask = 0x1f; break;
        case 3: mask = 0x27; break;
        case 4: mask = 0x56; break;
        case 5: mask = 0x26; break;
        default: mask = 0x43; break;
      }
      hs[i++] ^= (stackSpace ^ mask);
    }
    return new String(hs).intern();
  }
}
