package keyserver;

import java.util.Comparator;

class SlotComparator
	implements Comparator {
		final Contig entry;

		private SlotComparator( Contig entry ) {
			this.entry = entry;
		}

		@Override
		public int compare(Object a, Object b) {
			try {
				RecordCursor sa = (RecordCursor)a;
				RecordCursor sb = (RecordCursor)b;
				return sa.getOffset() - sb.getOffset();
			} catch (RuntimeException e) {
				return 0;
			}
		}

		SlotComparator( Contig entry, ConstructorMarker marker ) {
			this(entry);
		}
	}
