/*
 * Builds a case-insensitive set of names from a flat entry list and a tree of text blocks. Any
 * item whose lower-cased name was already seen is recorded as a duplicate. containsName and
 * register do not lower-case their argument, so callers must pass lower-case names to match what
 * was collected.
 */
package seq;

import java.util.HashSet;
import java.util.Iterator;

class NameIndex {

		private HashSet<String> seenNames;
		private HashSet<DatedItem> duplicates;

		private NameIndex(int expectedSize) {
			seenNames = new HashSet<String>(expectedSize);
			duplicates = new HashSet<DatedItem>();
		}

		public static NameIndex build(EntryList2 entries, ItemList3 block) {
			NameIndex index = collect(entries);
			int size = (block == null) ? 0 : block.itemCount();
			for (int i = 0; i < size; i++) {
				TextBlock child = block.itemAt(i);
				int slot = child.getWidth();
				// Blocks whose width is 9998 or 9999 are not named themselves, but their children
				// are still walked.
				if ((slot != 9998) && (slot != 9999)) {
					index.addName(child);
				}
				index.addRecursively(child.getChildren());
			}
			return index;
		}

		static NameIndex collect(EntryList2 seqData) {
			int capacity = (seqData == null) ? 0 : seqData.size();
			// The initial capacity is never below 100.
			NameIndex result = new NameIndex(Math.max(100, capacity));
			if (seqData != null) {
				Iterator it = seqData.iterator();
				while (it.hasNext()) {
					DatedItem sd = (DatedItem) it.next();
					result.addName(sd);
				}
			}
			return result;
		}

		private void addName(DatedItem sd) {
			String name = sd.getName();
			// Only the second and later items with a name are flagged; the first one is not. A
			// null name throws here.
			boolean added = seenNames.add(name.toLowerCase());
			if (!added) {
				duplicates.add(sd);
			}
		}

		private void addRecursively(EntryList2 block) {
			Iterator it = block.iterator();
			while (it.hasNext()) {
				DatedItem sd = (DatedItem) it.next();
				addName(sd);
				if (sd.isTextBlock()) {
					TextBlock b2 = (TextBlock) sd;
					addRecursively(b2.getChildren());
				}
			}
		}

		boolean containsName(String name) {
			return seenNames.contains(name);
		}

		void register(String name) {
			seenNames.add(name);
		}

		public boolean isDuplicate(DatedItem sd) {
			return duplicates.contains(sd);
		}

	}
