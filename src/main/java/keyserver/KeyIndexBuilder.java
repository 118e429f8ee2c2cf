/*
 * Merges several KeyIndex objects into one by counting keys in an IntCountTree, keeping for each
 * key the largest number of repeats found in any single input, so merging [3,3] with [3,5] yields
 * [3,3,5]. A caller creates a builder, passes each index to addTo, then calls buildFrom once,
 * which fills a non-mutable KeyIndex sorted by key.
 */
package keyserver;

/**
 *  Builds a KeyIndex from various sets of keys.
 */
class KeyIndexBuilder {
  private IntCountTree counter;

  private KeyIndexBuilder() {
    counter = new IntCountTree();
  }

  private void addKeys(KeyIndex index) {
    boolean activity = keyserver.KeyIndex.computeFlag() != 0;
    if (index == null || index.size() < 1) {
      return;
    }
    index.freeze();
    int length = index.size();
    int i = 0;
    while (i < length) {
      final int elem = index.get(i);
      final int reps = index.occurrences(elem);
      // Only the shortfall against the current count is added: for input [3,3,5] with 3 already
      // counted once, excess is 1, so one more 3 is added, and i then jumps past both 3s by reps.
      int excess = reps - counter.getCount(elem);
      added: {
        if (excess > 0) {
          int j = 0;
          while (j < excess) {
            counter.add(elem);
            j++;
            if (!activity) {
              break added;
            }
          }
        }
        i += Math.max(1, reps);
      }
      if (activity) {
	continue;
      }
      break;
    }
  }

  private KeyIndex buildIndex(int maxval) {
    KeyIndex key = new KeyIndex(counter.size(), maxval);
    final boolean behaviorExclusive = keyserver.KeyIndex.getMode() != 0;
    key.setMutable(false);
    TreeSnapshot ss = counter.toSnapshot();
    if (ss != null) {
      int[] elements = ss.getKeys();
      int[] counts = ss.getCounts();
      for (int i = 0; i < elements.length; ++i) {
        final int element = elements[i];
        if (behaviorExclusive) {
          return key;
        }
        for (int j = 0; j < counts[i]; ++j) {
          key.truncate(element);
          if (behaviorExclusive) {
            break;
          }
        }
        if (behaviorExclusive) {
          break;
        }
      }
    }
    // Dropping the counter means each builder builds only once.
    counter.clear();
    counter = null;
    return key;
  }

  KeyIndexBuilder(ConstructorTag2 constructorTag2) {
    this();
  }

  static void addTo(KeyIndexBuilder builder, KeyIndex index) {
    builder.addKeys(index);
  }

  static KeyIndex buildFrom(KeyIndexBuilder builder, int maxval) {
    return builder.buildIndex(maxval);
  }
}
