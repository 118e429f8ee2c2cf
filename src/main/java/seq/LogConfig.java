package seq;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Search from a k-mer with several links on one side: follows each branch
 * without branches up to a depth, to find branches that meet again (a bubble)
 * or that end soon (a tip), whose links the assembler then drops.
 */
class LogConfig {
    static final Logger LOGGER = Assembler.LOGGER;
    static final Level LOG_LEVEL = Level.FINEST;

    private final Kmer node;
    private final boolean side;
    private final int depthCutoff;
    /** end k-mer of each branch, with the number of the branch that reached it */
    private final LoggingMap ends = new LoggingMap(this);
    private final List<BondChain> branches = new ArrayList<BondChain>();
    private final List<Boolean> deadEnds = new ArrayList<Boolean>();
    private BondChain[] meeting;

    LogConfig(Kmer node, boolean side, int depthCutoff) throws ValueException {
        if (node.getDegree(side) < 2) {
            throw new ValueException(node.describe());
        }
        this.node = node;
        this.side = side;
        this.depthCutoff = depthCutoff;
    }

    /** Follows each branch and looks for two that end at the same k-mer. */
    void search() {
        for (Edge edge : node.getEdges(side)) {
            int index = branches.size();
            Kmer end = walk(edge);
            Integer other = ends.put(new PathKey(end, false), index);
            if (other != null && meeting == null && !deadEnds.get(index)) {
                meeting = new BondChain[] { branches.get(other), branches.get(index) };
            }
        }
    }

    /** Adds the branch that starts with the given link; returns its last k-mer. */
    private Kmer walk(Edge edge) {
        List<Edge> links = new ArrayList<Edge>();
        Kmer current = node;
        int depth = 0;
        boolean deadEnd = false;
        while (true) {
            Kmer next = edge.opposite(current);
            links.add(edge);
            depth += edge.offset;
            if (next == null || next == node) {
                break;
            }
            current = next;
            boolean right = !edge.startsAt(current);
            if (current.getDegree(right) == 0) {
                deadEnd = true;
                break;
            }
            if (depth >= depthCutoff || current.getDegree(!right) != 1 || current.getDegree(right) != 1) {
                break;
            }
            edge = current.firstEdge(right);
        }
        branches.add(new BondChain(node, links));
        deadEnds.add(deadEnd);
        return current;
    }

    boolean hasResult() {
        return meeting != null;
    }

    BondChain[] getPaths() throws ValueException {
        if (meeting == null) {
            throw new ValueException(describe());
        }
        return meeting;
    }

    /**
     * The weaker paths, those whose mean link weight is at most the given
     * fraction of the strongest; null when no path is that weak.
     */
    BondChain[] selectPaths(BondChain[] candidates, float fraction) {
        BondChain[] sorted = candidates.clone();
        Arrays.sort(sorted, Comparator.comparingDouble(BondChain::averageWeight).reversed());
        List<BondChain> weak = new ArrayList<BondChain>();
        for (int i = 1; i < sorted.length; i++) {
            if (sorted[i].averageWeight() <= fraction * sorted[0].averageWeight()) {
                weak.add(sorted[i]);
            }
        }
        return weak.isEmpty() ? null : weak.toArray(new BondChain[weak.size()]);
    }

    /**
     * Collects the links of the branches that end within the depth (tips),
     * leaving the heaviest branch.
     *
     * @param scores the collection to fill, emptied first
     * @return the links to drop
     */
    Collection<Edge> collectEdges(Assembler assembler, int kmerSize, KmerTable table,
            Collection<Edge> scores) throws ValueException {
        scores.clear();
        search();
        int heaviest = 0;
        for (int i = 1; i < branches.size(); i++) {
            if (branches.get(i).averageWeight() > branches.get(heaviest).averageWeight()) {
                heaviest = i;
            }
        }
        for (int i = 0; i < branches.size(); i++) {
            if (i != heaviest && deadEnds.get(i) && branches.get(i).computeLength() < depthCutoff + kmerSize) {
                scores.addAll(branches.get(i).edges);
            }
        }
        return scores;
    }

    String describe() {
        StringBuilder sb = new StringBuilder(node.describe()).append(side ? " right" : " left");
        for (BondChain branch : branches) {
            sb.append('\n').append(branch.summarize());
        }
        return sb.toString();
    }
}
