package seq;

/**
 * A contig reached from another one, at a separation, in a {@link PairRegistry}.
 */
class ClusterEntry implements Comparable<ClusterEntry> {
    final PairRegistry registry;
    final Item item;
    final int separation;

    ClusterEntry(PairRegistry registry, Item item, int separation) {
        this.registry = registry;
        this.item = item;
        this.separation = separation;
    }

    @Override
    public int compareTo(ClusterEntry other) {
        int byItem = item.compareTo(other.item);
        return byItem != 0 ? byItem : Integer.compare(separation, other.separation);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ClusterEntry && compareTo((ClusterEntry) obj) == 0;
    }

    @Override
    public int hashCode() {
        return item.hashCode() * 31 + separation;
    }
}
