package keyserver;

import java.util.Hashtable;
import java.util.Map;

import seq.PrimitiveList;

class EntryIndex {

		final KeyStore owner;

		private EntryIndex( KeyStore owner ) {
			this.owner = owner;

			this.indexMap = new Hashtable<>();
		}

		private void addIndex( Contig entry, int slot ) {
			PrimitiveList index = indexMap.get(entry);

			if (index == null) {
				index = PrimitiveList.ofInt(8);
				indexMap.put(entry, index);
			}

			index.add(slot);
		}

		private void transfer( Contig to, Contig from ) {
			PrimitiveList index =
				indexMap.get(from);

			if (index == null)
				return;

			// Transfer all index entries from the second
			// contig to the first

			for (int i = 0; i < index.size(); i++) {
				int slot = index.get(i);
				owner.slots[slot].setAttachment(to);
				addIndex(to, slot);
			}

			index.clear();
			indexMap.remove(from);
		}

		private void clearIndex() {
			indexMap.clear();
			indexMap = null;
		}

		EntryIndex( KeyStore owner, ConstructorTag tag ) {
			this(owner);
		}

		static void callAddIndex( EntryIndex index, Contig entry, int slot ) {
			index.addIndex(entry, slot);
		}

		static void callTransfer( EntryIndex index, Contig to, Contig from ) {
			index.transfer(to, from);
		}

		static void callClearIndex( EntryIndex index ) {
			index.clearIndex();
		}

		private Map<Contig, PrimitiveList> indexMap;
	}
