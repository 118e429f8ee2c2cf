package seq;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * A path through the de Bruijn graph: the links from a first k-mer through
 * k-mers that have no branch, up to the next branch, dead end or k-mer
 * already used. Its sequence is one contig of the assembly.
 */
class BondChain implements Iterable<Edge> {
    final List<Edge> edges = new ArrayList<Edge>();
    private final Kmer first;
    private final EnumSet<LinkState> startState;

    /**
     * Follows the links from the start of the given link.
     *
     * @param link the first link; one with no end makes a path of one k-mer
     * @param startState why the walk to the start of the path stopped
     */
    BondChain(Edge link, EnumSet<LinkState> startState) {
        this.startState = startState;
        first = link.getStart();
        first.setVisited(true);
        Edge edge = link;
        Kmer node = link.getEnd();
        while (node != null) {
            if (node.isVisited()) {
                break;
            }
            edges.add(edge);
            node.setVisited(true);
            boolean right = !edge.startsAt(node);
            if (node.getDegree(!right) != 1 || node.getDegree(right) != 1) {
                break;
            }
            edge = node.firstEdge(right);
            node = edge.opposite(node);
        }
    }

    /** Builds a path from the given links, in order from the given k-mer. */
    BondChain(Kmer first, List<Edge> links) {
        this.first = first;
        this.startState = EnumSet.noneOf(LinkState.class);
        edges.addAll(links);
    }

    int linkCount() {
        return edges.size();
    }

    Kmer startNode() {
        return first;
    }

    Kmer endNode() {
        Kmer node = first;
        for (Edge edge : edges) {
            node = edge.opposite(node);
        }
        return node;
    }

    /** Turns each link so that it starts at the k-mer before it in the path. */
    void orientItems() {
        Kmer node = first;
        for (Edge edge : edges) {
            if (edge.getStart() != node) {
                edge.flip();
            }
            node = edge.getEnd();
        }
    }

    /** Length of the sequence of this path. */
    int computeLength() {
        int length = first.getLength();
        for (Edge edge : edges) {
            length += Math.min(edge.offset, first.getLength());
        }
        return length;
    }

    double averageWeight() {
        if (edges.isEmpty()) {
            return 0;
        }
        long sum = 0;
        for (Edge edge : edges) {
            sum += edge.weight;
        }
        return sum / (double) edges.size();
    }

    /** The sequence of this path, read from its first k-mer. */
    String getSequence() {
        orientItems();
        if (edges.isEmpty()) {
            return first.getSequence();
        }
        StringBuilder sb = new StringBuilder(strand(first, edges.get(0).getStrand(first)));
        for (Edge edge : edges) {
            String next = strand(edge.getEnd(), edge.getStrand(edge.getEnd()));
            sb.append(next.substring(next.length() - Math.min(edge.offset, next.length())));
        }
        return sb.toString();
    }

    private static String strand(Kmer node, boolean reverse) {
        return reverse ? DnaUtils.reverseComplement(node.getSequence()) : node.getSequence();
    }

    /** The first k-mer of the path, or its reverse complement. */
    String startName(boolean reverse) {
        return strand(first, reverse);
    }

    /** The last k-mer of the path, or its reverse complement. */
    String endName(boolean reverse) {
        return strand(endNode(), reverse);
    }

    String buildLabel() {
        return startName(false) + ".." + endName(false);
    }

    String summarize() {
        return buildLabel() + " links " + linkCount() + " length " + computeLength()
                + " weight " + LayoutHelper.formatDecimal(averageWeight(), 1, false) + " " + startState;
    }

    /** Logs the weight of each link. */
    void logLinkCounts() {
        if (!Assembler.LOGGER.isLoggable(Assembler.logLevel)) {
            return;
        }
        StringBuilder sb = new StringBuilder(buildLabel());
        for (Edge edge : edges) {
            sb.append(' ').append(edge.weight);
        }
        Assembler.LOGGER.log(Assembler.logLevel, sb.toString());
    }

    @Override
    public Iterator<Edge> iterator() {
        return edges.iterator();
    }
}
