/*
 * Worker thread that takes payload indexes from a shared AtomicInteger and runs a PairBuilder for
 * each one, adding the overlaps to the shared results under its worker id. Because getAndIncrement
 * hands each index to one caller only, several workers can split one array without repeating an
 * item.
 */
package seq;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

import keyserver.DefaultMessageException;

class ItemWorker extends Thread {

  private Payload[] items;
  private Collection<Overlap> results;
  private SequenceIndex2 config;
  private int workerId;
  private AtomicInteger nextIndex;

  ItemWorker(int workerId, Payload[] items,
          AtomicInteger nextIndex, SequenceIndex2 config, Collection<Overlap> results) {
    this.workerId = workerId;
    this.nextIndex = nextIndex;
    this.config = config;
    this.items = items;
    this.results = results;
  }

  @Override
  public void run() {
    String[] _R = Assembler.getStrings();

    try {
      int idx = nextIndex.getAndIncrement();
      while (idx < items.length) {
        Payload payload = items[idx];

        PairBuilder linkBuilder = new PairBuilder(payload, config);
        linkBuilder.collectInto(results, workerId);

        // A DefaultMessageException thrown inside the loop ends the thread without reporting it.
        Assembler.checkInterrupt();
        idx = nextIndex.getAndIncrement();
        if (_R == null) return;
      }
    } catch (DefaultMessageException e) {

    }
  }
}
