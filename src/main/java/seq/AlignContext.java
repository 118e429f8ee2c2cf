package seq;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import keyserver.LogSetup;

/**
 * Scaffolds contigs from the links that reads make between them: files the
 * links by contig, builds a scaffold from each linked contig, merges the
 * scaffolds that share contigs and gives their sequences.
 */
class AlignContext {
    static final Logger logger = LogSetup.getLogger(AlignContext.class.getName());

    private final Collection<Overlap> links;
    private final RouteTable routes = new RouteTable(0);
    private final List<SymbolChain> chains = new ArrayList<SymbolChain>();

    AlignContext(Collection<Overlap> links) {
        this.links = links;
    }

    /** Files each link between two contigs under the contig it leaves. */
    void buildIndex() {
        for (Overlap link : links) {
            if (link.first.getParent() != link.second.getParent()) {
                routes.add(link, link.first.getParent(), Ticket.of(link.first.getHeight()));
            }
        }
        routes.flush(Ticket.shared());
    }

    /**
     * Builds a scaffold from each linked contig, then merges those that share
     * contigs. A contig whose links place another contig twice starts none.
     */
    void mapReads() {
        PairRegistry excluded = new PairRegistry();
        OverlapIndex index = new OverlapIndex();
        for (Item contig : routes.sortedKeys()) {
            LinkStats stats = routes.get(contig);
            try {
                SymbolChain chain = new SymbolChain(contig, routes,
                        new SegmentList2(stats.reverse().clusters(), true, excluded),
                        new SegmentList2(stats.forward().clusters(), false, excluded));
                chains.add(chain);
                index.add(chain);
            } catch (LookupException e) {
                logger.fine(contig.getName() + ": " + e.getMessage());
            }
        }
        for (SequencePair pair : PairTable.getPairs(new PairTable(this, index))) {
            SymbolChain first = pair.first.getRoot(), second = pair.second.getRoot();
            Item shared = pair.sharedResidues().get(0);
            if (first != second && !first.getInverted(shared).equals(second.getInverted(shared))) {
                second.reverse(); // the two run opposite ways: turn the second to match
            }
            if (first != second && first.tryMergeWith(second, routes)) {
                second.setParent(first);
            }
        }
    }

    /**
     * The sequences of the scaffolds, then of the given contigs that no
     * scaffold holds, that are at least the given length.
     */
    List<Payload> collectMapped(Set<Item> contigs, int minLength) {
        List<Payload> records = new ArrayList<Payload>();
        Set<Item> placed = new HashSet<Item>();
        for (SymbolChain chain : chains) {
            if (!chain.hasParent()) {
                placed.addAll(chain.getSymbols());
                String sequence = chain.encodePayload();
                if (sequence.length() >= minLength) {
                    records.add(new ByteRecord(chain.getDescription(), sequence.getBytes()));
                }
            }
        }
        for (Item contig : contigs) {
            if (!placed.contains(contig) && contig.getLength() >= minLength) {
                records.add(new ByteRecord(contig.getName(), contig.getSequenceBytes()));
            }
        }
        return records;
    }

    /**
     * The offset of contig v after contig u, where their ends may overlap:
     * minus the length of an exact overlap when one is found, else the given
     * offset. Two contigs that each have a single link keep the given offset.
     */
    static int computeOffset(int offset, Item u, boolean uUnpaired, Item v, boolean vUnpaired) {
        if (uUnpaired && vUnpaired) {
            return offset;
        }
        int overlap = BiasEstimator.overlap(u.getSequence(), v.getSequence(), Math.max(1, Math.abs(offset)));
        return overlap > 0 ? -overlap : offset;
    }
}
