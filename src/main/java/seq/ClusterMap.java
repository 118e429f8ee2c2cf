package seq;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The link clusters of one contig on one side, by the contig they reach.
 */
class ClusterMap {
    private final Item owner;
    private final Map<Item, Cluster> clusters = new LinkedHashMap<Item, Cluster>();

    ClusterMap(Item owner) {
        this.owner = owner;
    }

    /** Adds the link to the cluster of the contig it reaches. */
    void record(Overlap link, Item target, int start, int end, Ticket ticket) {
        Cluster cluster = clusters.get(target);
        if (cluster == null) {
            cluster = new Cluster(owner, target, link.first.isEnabled() != link.second.isEnabled());
            clusters.put(target, cluster);
        }
        cluster.add(link, ticket);
    }

    java.util.Collection<Cluster> clusters() {
        return clusters.values();
    }

    Cluster getEntry(Item target) {
        return clusters.get(target);
    }

    /** Registers each cluster with more links than the given number. */
    void mergePairs(int minLinks, PairRegistry registry) {
        for (Cluster cluster : clusters.values()) {
            if (cluster.isValid() && cluster.getCount() > minLinks) {
                registry.add(cluster);
            }
        }
    }

    /** The number of links of all the clusters. */
    int totalScore(Ticket ticket) {
        int total = 0;
        for (Cluster cluster : clusters.values()) {
            Cluster.log.fine(cluster.describe());
            total += cluster.getCount();
        }
        return total;
    }
}
