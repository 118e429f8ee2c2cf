package keyserver;

import java.util.Comparator;

class EntryComparator
	implements Comparator {

		final KeyStore owner;

		private EntryComparator( KeyStore owner ) {
			this.owner = owner;
		}

		@Override
		public int compare(Object a, Object b) {
			Contig ea = (Contig)a;
			Contig eb = (Contig)b;
			int r = ea.getName().compareTo(eb.getName());
			if (r == 0)
				r =	ea.toString().compareTo(eb.toString());
			return r;
		}

		EntryComparator( KeyStore owner, ConstructorTag tag ) {
			this(owner);
		}
	}
