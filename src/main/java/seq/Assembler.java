/*
 * Builds a graph of fixed-length k-mers from sample payloads, simplifies it, and turns its
 * unbranched chains into numbered sequence records. The constructor that takes samples runs the
 * whole build: it counts the input, sizes a KmerTable, builds a MembershipFilter and a KmerIndex,
 * and then links each pair of accepted k-mers that lie close together in each sample. After that,
 * run prunes rare nodes, scores and collapses branch points in two passes, walks the remaining
 * chains into BondChain paths, drops weak ones, and formats the rest. The graph, the path list and
 * the per-node visited and collapsed flags are shared by every step. The static pass and fail
 * counters are shared by all instances. The single-argument constructor builds no graph, so that
 * object is only fit for the overlap-collecting assemble overload and the static helpers.
 */
package seq;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import keyserver.Base4Codec;
import keyserver.DefaultMessageException;
import keyserver.LogSetup;
import keyserver.StopWatch;

public class Assembler {

    /**
     * Created in the static block only after the message table is filled, because its name is read
     * from that table.
     */
    static final Logger LOGGER;
    static Level logLevel;
    private static final Level infoLevel;
    private static boolean verbose;

    /**
     * Filled from the runtime's processor count, but the worker count used later comes from
     * threadCount.
     */
    private static int cpuCount;

    private int threadCount;

    /**
     * Default fraction of the distinct-node estimate that becomes minCount; updateThresholds may
     * replace it with a configured value.
     */
    private float threshold = 0.01F;

    private int nodeCount;

    /**
     * minCount, minDepth and maxRatio are recomputed in updateThresholds; for example 1000
     * distinct nodes at threshold 0.01 give minCount 10, minDepth 50 and maxRatio 50.
     */
    private int minCount = 1;
    private int minDepth = 5;
    private double maxRatio = 2.1;

    private int kmerSize;
    /**
     * The constructor that takes samples rejects a value larger than kmerSize; consecutive
     * accepted k-mers are linked only when their offsets differ by at most this much.
     */
    private int gapLimit = 1;
    /**
     * Set to the average sample length and used in filterPaths to bound the cycle length limit;
     * maxLength holds the longest single sample.
     */
    private int maxOverlap;
    private int maxLength;
    private int sequenceCount;
    private double averageDepth;
    private double coverage;
    private SampleStats graph;
    private KmerIndex filter;

    private KmerTable pathGraph;

    /**
     * Reused cursors in processBytes: forward receives each accepted k-mer and reverse keeps the
     * previous one, so that a new edge always runs from reverse to forward.
     */
    private PathKey forward = new PathKey();
    private PathKey reverse = new PathKey();
    /**
     * Reused in linkNodes to test whether an edge already exists; a fresh Edge is allocated only
     * when none does.
     */
    private Edge scratch = new Edge();

    /**
     * Holds the nodes reached during a single extendPath walk and is cleared at the end of each
     * walk; it is separate from the visited flag stored on each node.
     */
    private THashSet<Kmer> visited;
    private List<BondChain> paths;
    private Histogram summary;

    /**
     * Static, so they are shared by every instance; scorePaths resets both before each scoring
     * pass.
     */
    private static int passCount, failCount;
    private static Level debugTraceLevel;

    private boolean flagged;
    private boolean complete;
    private long totalLength;
    private static String[] strings;
    private static final String[] messages;

    // decodes the message table, then sets up the static state
    static {
        // The table has 93 slots, which covers every index from 0 to 92 that the class reads.
        final String[] x = new String[93];
        int index = 0;
        setStrings(new String[1]);
        String encoded = "";
        int length = encoded.length();
        char pass = 4;
        int position = -1;
        int key = 121;
        boolean lastPart = false;
        // Every slot starts as an empty string, so a slot the loop never writes still concatenates
        // without a null.
        java.util.Arrays.fill(x, "");
        // Each block is XOR-decoded into one table entry. The character right after a block gives
        // the length of the next block. When the first encoded segment runs out, a second segment
        // is loaded with its own starting length and key, and lastPart ends the loop after that
        // segment.
        for (; length > 0;) {
            position++;
            String block = encoded.substring(position, position + pass);
            char[] data = block.toCharArray();
            if (data.length == 1) data[0] ^= 0x6e;
            int leftover = data.length;
            // Each character is XORed with the key combined with one of seven constants, chosen by
            // the character's position modulo 7.
            for (int step = 0; leftover > step; step++) data[step] ^= key ^ (step % 7 == 0 ? 0x2b: step % 7 == 1 ? 117: step % 7 == 2 ? 82: step % 7 == 3 ? 6: step % 7 == 4 ? 110: step % 7 == 5 ? 83: 110);
            x[index++] = new String(data).intern();
            position += pass;
            if (position < length) {
                pass = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            length = encoded.length();
            pass = 29;
            position = -1;
            key = 40;
            lastPart = true;
        }
        messages = x;
        // This must stay after the messages assignment because the logger name is read from the
        // table.
        LOGGER = LogSetup.getLogger(messages[39]);
        logLevel = Level.FINER;
        infoLevel = Level.INFO;
        verbose = false;
        cpuCount = Runtime.getRuntime().availableProcessors();
        passCount = 0; failCount = 0;
        debugTraceLevel = Level.FINEST;
    }

    /**
     * Runs the full graph build inside the constructor. The gap check comes first, so for example
     * kSize 21 with maxGap 25 throws before any input is read.
     */
    public Assembler(int kSize, int maxGap, List<Payload> samples, int threads)
            throws DefaultMessageException {
        kmerSize = kSize;
        threadCount = threads;
        if (maxGap > kSize) {
            throw new RuntimeException(messages[18] + maxGap + messages[40] + kSize + "");
        }
        gapLimit = maxGap;
        assemble(samples);
    }

    /**
     * Leaves pathGraph, filter and paths null; run, countPaths and toList would fail on such an
     * object.
     */
    public Assembler(int threadCount) {
        this.threadCount = threadCount;
    }

    /**
     * Every stage calls checkInterrupt between heavy steps, so a cancelled log sink aborts the
     * build with DefaultMessageException.
     */
    private void assemble(List<Payload> samples)
            throws DefaultMessageException {
        AppRuntime.logOut(messages[3] + kmerSize + messages[27] + gapLimit + "\n");
        visited = new THashSet<Kmer>(200000);

        sequenceCount = PayloadCounter.sumPayloadSizes(samples);

        checkInterrupt();

        AppRuntime.printOut(messages[28]);
        new StopWatch();

        graph = new SampleStats(kmerSize, samples);
        AppRuntime.logOut(graph.formatSummary() + "\n");
        averageDepth = graph.getRatio();
        // Marked complete when the average depth is 10 or less; a notice is printed only when
        // stderr is not redirected.
        complete = averageDepth <= 10;

        if (complete && isRunning()) {
            logProgress(averageDepth);
        }

        // The table is sized from the statistics' adjusted denominator, truncated to int.
        pathGraph = new KmerTable(kmerSize,
                (int) graph.getAdjustedDenominator());
        checkInterrupt();

        AppRuntime.printOut(messages[11]);

        MembershipFilter membership = MembershipFilter.create(kmerSize, samples,
                graph, threadCount);
        // Coverage is the total from the statistics divided by the membership average; for example
        // 1,000,000 over 50 gives 20000.
        coverage = graph.getNumerator() / membership.getAverage();
        totalLength = graph.getNumerator();

        AppRuntime.logOut(messages[2] + LayoutHelper.formatDecimal(membership.getAverage(), 1, true)+ "\n");
        checkInterrupt();

        AppRuntime.printOut(messages[90] + LayoutHelper.formatDecimal(coverage, 1, true) + messages[43]);
        AppRuntime.printOut(messages[67]);

        filter = KmerIndex.create(kmerSize, gapLimit, samples, membership);

        checkInterrupt();

        // The membership filter is cleared only for gaps larger than 1; with a gap limit of 1 it
        // stays as it was built.
        if (gapLimit > 1) {
            membership.clear();
        }

        AppRuntime.printOut(messages[87]);
        long inputLength = 0;
        for (Payload sample : samples) {
            final byte[] bytes = sample.getData();

            // maxLength and inputLength are gathered in the same pass that links k-mers, so the
            // graph and the length figures come from one loop.
            maxLength = Math.max(maxLength, sample.getSize());
            inputLength += sample.getSize();

            processBytes(bytes);
            checkInterrupt();
        }

        // Average sample length; for example three samples of 300 bytes in total give 100.
        maxOverlap = (int) (inputLength / samples.size());

        updateThresholds();
        AppRuntime.logOut(messages[1] + LayoutHelper.formatDecimal(nodeCount, 1, true) + messages[43]);

        // Counts table entries above 20 times the distinct-node estimate. flagged is set when that
        // count reaches max(10, 1% of the sample count); for 500 samples the bar is 10, and for
        // 5000 samples it is 50.
        final double aboutTriple = nodeCount * 20;
        final double triple = pathGraph.countAbove(aboutTriple);
        flagged = triple >= Math.max(10, samples.size() * 0.01);

        if (LOGGER.isLoggable(logLevel)) {
            LOGGER.log(logLevel, samples.size()
                    + messages[16] + LayoutHelper.formatDecimal(aboutTriple, 2, true)
                    + messages[37] + LayoutHelper.formatDecimal(triple, 0, true)
                    + messages[6] + flagged);
        }

        if (flagged && isRunning()) {
            logStats(triple, aboutTriple);
        }
    }

    private void logStats(double triple, double aboutTriple) {
        AppRuntime.printOut(messages[41]
                + LayoutHelper.formatDecimal(triple, 0, true)
                + messages[73] + messages[26]
                + messages[54] + LayoutHelper.formatDecimal(aboutTriple, 0, true)
                + messages[5] + messages[72] + messages[34]
                + messages[47] + messages[13]);
    }

    private void logProgress(double averageDepth) {
        AppRuntime.printOut(messages[62]);
    }

    private boolean isRunning() {
        return !AppRuntime.isStderrRedirected();
    }

    /**
     * Streams one sample's k-mers through the codec and skips values of -1. Each k-mer the index
     * accepts is filled into forward. It is linked from the previous accepted k-mer when its
     * offset is at most gapLimit past it, and then becomes the new previous one. prevOffset moves
     * only on accepted k-mers, so with gapLimit 1 and accepted offsets 3, 4 and 7, only 3→4 is
     * linked. For the first accepted k-mer, reverse was just cleared, and linkNodes returns early
     * if it holds no node.
     */
    private void processBytes(byte[] bytes) {
        forward.clearNode();
        reverse.clearNode();

        int prevOffset = 0;

        Base4Codec codec;
        codec = new Base4Codec(kmerSize, bytes);

        while (codec.hasMore()) {
            long kmerValue = codec.next();

            if (kmerValue == -1) {
                continue;
            }

            if (filter.accepts(kmerValue)) {
                int kmerOffset = codec.delay();

                pathGraph.fill(kmerValue, codec.isFinished(), forward);

                int offsetDiff = kmerOffset - prevOffset;

                if (offsetDiff <= gapLimit) {
                    linkNodes(reverse, forward, offsetDiff);
                }

                reverse.copyFrom(forward);

                prevOffset = kmerOffset;
            }
        }
    }

    /**
     * Links the k-mers of a single string into edges and returns the distinct new edges. Positions
     * are first chosen by the index, then refined with its membership filter detached, and the
     * filter is put back right after. Each kept k-mer is linked to the one before it, using their
     * offset difference as the gap.
     */
    Set<Edge> tokenize(String str) {
        Set<Edge> edges = new HashSet<Edge>(str.length() * 2);

        byte[] bytes = str.getBytes();
        PrimitiveList positions = filter.selectPositions(bytes);

        MembershipFilter tmpFilter = filter.getFilter();
        filter.setFilter(null);
        positions = filter.refine(positions, bytes);
        filter.setFilter(tmpFilter);

        PathKey prevNode = null;
        int prevOffset = 0;
        for (int i = 0; i < positions.size(); i++) {
            int offset = positions.get(i);
            // Each position must leave at least kmerSize characters before the end of the string,
            // or substring throws.
            String kmer = str.substring(offset, offset + kmerSize);

            prevNode = linkSegment(kmer, prevNode,
                    offset - prevOffset, edges);

            prevOffset = offset;
        }
        return edges;
    }

    /**
     * Looks up the k-mer twice, as a raw node and as an oriented key. It lowers the node's inCount
     * by one when the node exists. When there is a previous key, it adds a new edge, registered as
     * outgoing (+1) on the previous node and incoming (-1) on the current node. The first k-mer of
     * a string gets no edge. It returns the current key so the caller can chain the next k-mer.
     */
    private PathKey linkSegment(
            String kmer, PathKey prev, int offsetDiff, Set<Edge> edges) {
        Kmer prevNode = null;

        Kmer kmerRef = pathGraph.getString(kmer);
        PathKey current = pathGraph.lookupString(kmer);


        if (kmerRef != null) {
            kmerRef.setInCount(kmerRef.getInCount() - 1);
        }

        Kmer kmerNode = current.node;
        Edge edge = null;
        if (prev != null) {
            prevNode = prev.node;
            edge = new Edge(prev, current, offsetDiff);
            edges.add(edge);

            prevNode.addEdge(1, prev.flag, edge);
            kmerNode.addEdge(-1, current.flag, edge);
        }

        if (LOGGER.isLoggable(debugTraceLevel)) {
            LOGGER.log(debugTraceLevel, messages[10] + kmer + messages[78]
                    + kmerNode.describe() + (prevNode == null ? ""
                    : messages[25] + prevNode.describe())
                    + messages[86] + (edge == null ? messages[71] : edge.describe()));
        }
        return current;
    }

    /**
     * Does nothing when there is no previous node, which is the case for the first accepted k-mer
     * of a sample. If the previous node already has an edge equal to scratch, scratch itself is
     * passed on; otherwise its values are copied into a new Edge, because scratch is overwritten
     * on the next call. addEdge is called on both ends in either case.
     */
    private void linkNodes(PathKey prevRef, PathKey nextRef, int offsetDiff) {
        if ((prevRef == null) ||
                (prevRef.node == null)) {
            return;
        }

        Kmer prevKmer = prevRef.node;

        scratch.set(prevRef, nextRef, offsetDiff);
        Edge edge;
        if (prevKmer.hasEdge(scratch, 1, prevRef.flag)) {
            edge = scratch;
        } else {
            edge = new Edge();
            edge.copyFrom(scratch);
        }

        prevKmer.addEdge(1, prevRef.flag, edge);
        nextRef.node.addEdge(-1, nextRef.flag, edge);

        if (LOGGER.isLoggable(debugTraceLevel)) {
            LOGGER.log(debugTraceLevel, messages[20] + prevKmer.describe()
                    + messages[64] + edge.describe());
        }
    }

    /**
     * The order matters: pruning (only when minCount is above 2), then both scoring passes, then
     * the chain walk and filtering, and finally record building. The count of paths before
     * filtering is captured before filterPaths replaces the list.
     */
    public List<Payload> run(int minLen) throws DefaultMessageException {
        if (minCount > 2) {
            AppRuntime.logOut(messages[7] + minCount + messages[4]);
            pruneBelow(minCount);
        }

        AppRuntime.printOut(messages[50]);
        scorePaths(0.5F);

        AppRuntime.printOut(messages[75]);
        int initialPaths = countPaths();
        filterPaths(minLen);

        int paths = size();
        List<Payload> records = toList();
        AppRuntime.logOut(messages[91]
                + initialPaths + messages[77] + paths + "\n");
        summary = new Histogram(records, minLen);
        AppRuntime.printOut(summary.describe() + "\n");
        return records;
    }

    /**
     * The distinct-node estimate must be computed before minCount is derived from it. Any failure
     * while reading the configured threshold leaves the previous value in place.
     */
    private void updateThresholds() {
        nodeCount = pathGraph.estimateDistinct();

        try {
            float configValue = AppRuntime.getConfig().getFloat(
                    messages[22], threshold);
            threshold = configValue;
        }
        catch (Exception e) {
            // keeps the default threshold
        }

        // The product is truncated, so for example 150 nodes × 0.01 = 1.5 gives minCount 1, and
        // minDepth and maxRatio both fall back to 5.
        minCount = (int) (nodeCount * threshold);

        minDepth = Math.max(5, minCount * 5);
        maxRatio = Math.max(2.1, minDepth);
    }

    /**
     * Clears every node's visited flag, then starts a chain walk from each unvisited node that has
     * neighbours. A chain is kept only if it has at least one link. The walks mark nodes, so a
     * node already covered by an earlier chain is not used as a new start.
     */
    public int countPaths() {
        resetNodes(false);
        paths = new ArrayList<BondChain>(100);

        Iterable<Kmer> nodes = pathGraph.values();

        if (LOGGER.isLoggable(logLevel)) {
            LOGGER.log(logLevel, messages[17] + pathGraph.size());
        }

        for (Kmer node : nodes) {
            if (!node.isVisited() && node.hasNeighbours()) {
                BondChain path = buildPath(node);
                if (path.linkCount() > 0) {
                    paths.add(path);
                    if (LOGGER.isLoggable(logLevel)) {
                        LOGGER.log(logLevel, path.summarize());
                    }
                    if (LOGGER.isLoggable(logLevel)) {
                        LOGGER.log(logLevel, messages[76] +
                                node.getSequence() +
                                messages[23] +
                                path.linkCount());
                    }
                }
            }
            else {
                if (LOGGER.isLoggable(Level.FINEST)) {
                    LOGGER.log(Level.FINEST, messages[85] +
                            node.getSequence() +
                            messages[69] +
                            node.isVisited());
                }
            }
        }

        if (LOGGER.isLoggable(logLevel)) {
            LOGGER.log(logLevel, messages[52] + paths.size());
        }

        return paths.size();
    }

    /**
     * Keeps a path only if it is at least minLen long and either its average weight is above
     * maxRatio or it is at least cycleException long. For example, maxLength 150 and maxOverlap
     * 100 give a cut-off of 150 and a cycleException of 299. The edges of dropped paths are
     * selected without a depth check, and removeFinished then removes the nodes that collapsed as
     * a result.
     */
    public void filterPaths(int minLen) {
        final Level level = debugTraceLevel;
        Vector<BondChain> final_paths = new Vector<>();
        boolean checkDepth = false;

        int cutOffPathLength = Math.min(maxLength, 2 * maxOverlap);
        int cycleException = 2 * cutOffPathLength - 1;

        int dropped = 0;

        for (BondChain p : paths) {
            int pLength = p.computeLength();
            boolean tooShort = pLength < minLen;
            boolean lowScoring = (p.averageWeight() <= maxRatio) &&
                    (pLength < cycleException);

            if (tooShort || lowScoring) {
                if (LOGGER.isLoggable(level)) {
                    LOGGER.log(level, messages[65] + p.summarize());
                }
                selectNodes(p, p.linkCount(), checkDepth);
                dropped++;
            } else {
                if (LOGGER.isLoggable(level)) {
                    LOGGER.log(level, messages[79] + p.summarize());
                }
                final_paths.add(p);
            }
        }

        removeFinished();
        paths = final_paths;

        if (LOGGER.isLoggable(level)) {
            LOGGER.log(level, dropped + messages[21] + final_paths.size() + messages[51]);
        }
    }

    /**
     * The walk records why it stopped in debugBits, and the chain is built from the returned edge
     * together with those reasons.
     */
    private BondChain buildPath(Kmer node) {
        EnumSet<LinkState> debugBits = EnumSet.noneOf(LinkState.class);
        Edge linkEdge = extendPath(node, debugBits);
        BondChain path = new BondChain(linkEdge, debugBits);
        path.logLinkCounts();
        return path;
    }

    /**
     * Walks from a node with exactly one left edge along single-edge links. reverse tracks which
     * side of the next node to continue from. The walk stops at a node seen earlier in this walk,
     * a node already marked visited, or a branch. bestEdge is the last edge whose far node has at
     * most one edge on its opposite side, and scoreTerminus is the node where it ends. A node with
     * any other left degree is treated as a branch start instead.
     */
    Edge extendPath(Kmer node, EnumSet<LinkState> debugBits) {
        Level level = logLevel;

        Kmer kmer, aKmer;
        Edge edge;

        if (LOGGER.isLoggable(level)) {
            LOGGER.log(level, messages[84] + node.describe());
        }
        if (node.getLeftDegree() != 1) {
            if (LOGGER.isLoggable(level)) {
                LOGGER.log(level, messages[58] + node.getLeftDegree());
            }
            edge = newBranch(node);
            commitPath(node, edge);
            debugBits.add(LinkState.BRANCH_OUT);
            return edge;
        }

        boolean reverse = false;
        kmer = node;
        visited.add(node);
        edge = kmer.firstEdge(reverse);
        aKmer = edge.opposite(kmer);
        reverse = !edge.startsAt(aKmer);

        if (LOGGER.isLoggable(logLevel)) {
            LOGGER.log(logLevel, messages[81] +
                    edge.describe() + messages[42] +
                    reverse + messages[14] +
                    aKmer.describe());
        }

        Edge bestEdge = null;
        Kmer scoreTerminus = kmer;

        if (aKmer.getDegree(!reverse) > 1) {
            if (LOGGER.isLoggable(logLevel)) {
                LOGGER.log(logLevel, messages[80] + aKmer.describe()
                        + messages[53]);
            }
        } else {
            bestEdge = edge;
            scoreTerminus = aKmer;
        }

        while (aKmer.getDegree(reverse) == 1) {
            // Any reason recorded in an earlier step ends the walk, so a BRANCH_IN or BRANCH_SELF
            // found in the previous step stops it here.
            if (aKmer.isVisited() || !debugBits.isEmpty()) {
                break;
            }

            Edge nextEdge = aKmer.firstEdge(reverse);
            scoreTerminus = aKmer;
            aKmer = nextEdge.opposite(aKmer);

            if (aKmer != null && visited.contains(aKmer)) {
                if (LOGGER.isLoggable(logLevel)) {
                    LOGGER.log(logLevel, messages[9] +
                            aKmer.describe() + messages[53]);
                }
                debugBits.add(LinkState.BRANCH_SELF);
                // continue goes back to the loop condition, and the non-empty debugBits then
                // breaks the loop on the next test.
                continue;
            }
            visited.add(aKmer);

            reverse = !nextEdge.startsAt(aKmer);

            if (aKmer.getDegree(!reverse) > 1) {
                if (LOGGER.isLoggable(logLevel)) {
                    LOGGER.log(logLevel, messages[80] + aKmer.describe() + messages[53]);
                    LOGGER.log(logLevel, " " + aKmer.getEdges(!reverse).count);
                }
                debugBits.add(LinkState.BRANCH_IN);
            } else {
                bestEdge = nextEdge;
                scoreTerminus = aKmer;
            }

            if (LOGGER.isLoggable(debugTraceLevel)) {
                LOGGER.log(debugTraceLevel,
                        messages[45] + nextEdge.describe() + messages[42]
                                + reverse + messages[61] + aKmer.describe());
            }
        }

        // The end is classified only when the loop ended without a reason: a dead end gives
        // NO_LINK, a fork gives BRANCH_OUT, and an already visited node also adds LINK_USED.
        if (debugBits.isEmpty()) {
            if (aKmer.getDegree(reverse) == 0) {
                debugBits.add(LinkState.NO_LINK);
            } else if (aKmer.getDegree(reverse) > 1) {
                debugBits.add(LinkState.BRANCH_OUT);
            }
            if (aKmer.isVisited()) debugBits.add(LinkState.LINK_USED);
        }
        if (LOGGER.isLoggable(logLevel)) {
            String text = messages[8] + debugBits;
            LOGGER.log(logLevel, text + "\n");
        }
        // If no edge qualified, it falls back to a branch edge built from the starting node.
        if (bestEdge == null) {
            bestEdge = newBranch(node);
        }

        commitPath(scoreTerminus, bestEdge);
        if (LOGGER.isLoggable(logLevel)) {
            LOGGER.log(logLevel, messages[82] +
                    bestEdge.describe() + messages[24] +
                    scoreTerminus.describe());
        }

        // Clearing here lets the next walk revisit nodes that this walk added.
        visited.clear();
        return bestEdge;
    }

    /**
     * Flips the chosen edge when the terminus is its end, so the terminus becomes its start.
     */
    private void commitPath(Kmer endKmer, Edge bestEdge) {
        if (endKmer == bestEdge.getEnd()) {
            bestEdge.flip();
            if (LOGGER.isLoggable(logLevel)) {
                LOGGER.log(logLevel, messages[49] + bestEdge.describe());
            }
        }
    }

    /**
     * Reuses the node's single right edge when it leads to an existing, unvisited neighbour.
     * Otherwise it makes a one-node edge from the node alone.
     */
    private Edge newBranch(Kmer kmer) {
        Edge bestEdge;
        if (kmer.getRightDegree() == 1) {
            Edge tempEdge = kmer.firstEdge(true);
            Kmer lastKmer = tempEdge.opposite(kmer);
            if ((lastKmer == null) || lastKmer.isVisited()) {
                bestEdge = new Edge(kmer);
            } else {
                bestEdge = tempEdge;
            }
        } else {
            bestEdge = new Edge(kmer);
        }

        if (LOGGER.isLoggable(logLevel)) {
            LOGGER.log(logLevel, messages[57] + bestEdge.describe());
        }
        return bestEdge;
    }


    /**
     * Lets each node collapse its single links and counts them, then removes collapsed nodes
     * through the iterator so the table is not modified while it is being iterated.
     */
    private void removeFinished() {
        int collapsedNodes, nodesRemoved;
        collapsedNodes = nodesRemoved = 0;

        if (LOGGER.isLoggable(logLevel)) {
            LOGGER.log(logLevel, messages[30]);
        }

        Iterator<Kmer> nodeIt = pathGraph.iterator();
        Kmer checkNode;
        while (nodeIt.hasNext()) {
            checkNode = nodeIt.next();

            collapsedNodes += checkNode.collapseSingle();

            if (checkNode.isCollapsed()) {
                nodeIt.remove();
                nodesRemoved++;
            }
        }

        if (LOGGER.isLoggable(logLevel)) {
            LOGGER.log(logLevel, messages[44]
                    + nodesRemoved + messages[56]
                    + collapsedNodes + messages[19]);
        }
    }

    public int size() {
        return paths.size();
    }

    /**
     * Logs the node count even when minCount is below 1, in which case it returns without pruning.
     * Otherwise every node whose inCount is below minCount is marked collapsed, and all marked
     * nodes are removed together afterwards.
     */
    public void pruneBelow(int minCount) {
        final Level level = debugTraceLevel;

        if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.log(Level.INFO, messages[48] + pathGraph.size());
        }

        if (minCount < 1) {
            return;
        }

        Iterator<Kmer> kIter = pathGraph.values().iterator();
        Kmer k;
        while (kIter.hasNext()) {
            k = kIter.next();

            if (k.getInCount() < minCount) {
                k.setCollapsed(true);
                if (LOGGER.isLoggable(level)) {
                    LOGGER.log(level, messages[60] + k.describe());
                }
            }
        }

        removeFinished();

        if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.log(Level.INFO, messages[35] + pathGraph.size());
        }
    }

    /**
     * Runs two passes over the graph. The first uses single searches (collapseRoots false) and the
     * second uses collected edge sets. Both counters are reset before each pass so the pass's log
     * shows only its own counts.
     */
    public void scorePaths(float parameter)
            throws DefaultMessageException {

        boolean once = false;
        passCount = failCount = 0;
        scoreAll(parameter, once);

        passCount = failCount = 0;
        scoreAll(parameter, !once);
    }

    /**
     * Iterates over an array snapshot because removeFinished and the collapses change the table.
     * Each node is marked visited after both of its sides are scored, so no node is scored twice
     * in one pass. All flags are cleared at the end for the next stage.
     */
    private void scoreAll(float parameter, boolean collapseRoots)
            throws DefaultMessageException {
        Collection<Edge> scoreList = new ArrayList<Edge>(100);
        Kmer[] nodeArray = pathGraph.toArray();

        if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.log(Level.INFO, messages[89] + collapseRoots);
        }

        for (Kmer node : nodeArray) {
            checkInterrupt();
            boolean side = true;
            scoreNode(node, parameter, side, scoreList, collapseRoots);
            scoreNode(node, parameter, !side, scoreList, collapseRoots);
            node.setVisited(true);
        }
        removeFinished();

        if (LOGGER.isLoggable(Level.INFO)) {
            LOGGER.log(Level.INFO, messages[63]
                    + passCount + messages[59] + failCount);
        }

        resetNodes(false);
    }

    private void resetNodes(boolean visited) {
        Iterator<Kmer> iterator = pathGraph.values().iterator();
        Kmer node;
        while (iterator.hasNext()) {
            node = iterator.next();

            node.setVisited(visited);
        }
    }

    /**
     * Skips visited or collapsed nodes and any side with at most one edge. It keeps scoring the
     * same side while the selection succeeds and the side still has more than one edge, and stops
     * at the first failure.
     */
    private void scoreNode(Kmer node, float val, boolean side,
                           Collection<Edge> scores, boolean collapseRoots) {
        boolean selected;

        if (node.isVisited() || node.isCollapsed() ||
                (node.getDegree(side) <= 1)) {
            return;
        }

        do {
            if (collapseRoots) {
                selected = scoreWithCollection(node, val, side, scores);
            } else {
                selected = scoreSingle(node, val, side);
            }

            if (selected) {
                passCount++;
            } else {
                failCount++;
            }
        } while (selected && node.getDegree(side) > 1);
    }

    private boolean scoreWithCollection(Kmer node, float val, boolean side,
            Collection<Edge> scores) {
        // The depth limit is 8 × kmerSize; for k = 21 that is 168.
        final int depthCutoff = 8 * kmerSize;
        Collection<Edge> edgeCollection = null;
        boolean passed = false;
        try {
            LogConfig config = new LogConfig(node, side, depthCutoff);
            edgeCollection =
                    config.collectEdges(
                            this, kmerSize, pathGraph, scores);

            // An empty collection counts as a failure; a ValueException is logged and also counts
            // as a failure.
            if (edgeCollection.size() > 0) {
                passed = selectNodes(edgeCollection,
                        edgeCollection.size(), true);
            }
        } catch (ValueException e) {
            if (LOGGER.isLoggable(infoLevel)) {
                LOGGER.log(infoLevel, messages[38] + e.getMessage());
            }
        }
        return passed;
    }

    private boolean scoreSingle(Kmer node, float val, boolean side) {
        // Integer division, so k = 21 with gapLimit 2 gives 84.
        int depthCutoff = 8 * kmerSize / gapLimit;
        LogConfig config = null;
        try {
            config = new LogConfig(node, side, depthCutoff);
            config.search();
        } catch (ValueException e) {
            if (LOGGER.isLoggable(infoLevel)) {
                LOGGER.log(infoLevel, messages[38] + e.getMessage());
            }
            return false;
        }

        final Level level = debugTraceLevel;
        if (LOGGER.isLoggable(level)) {
            LOGGER.log(level, messages[83]
                    + (side ? messages[46] : messages[0]) + messages[68] + node.describe());
        }

        if (!config.hasResult()) {
            if (LOGGER.isLoggable(infoLevel)) {
                LOGGER.log(infoLevel, messages[92]);
            }
            return false;
        }

        BondChain[] candidates;
        try {
            candidates = config.getPaths();
        } catch (ValueException exc) {
            return false;
        }

        BondChain[] paths = config.selectPaths(candidates, val);
        if (paths == null) {
            if (LOGGER.isLoggable(infoLevel)) {
                LOGGER.log(infoLevel, messages[32]);
                // When logging is enabled, these lines read the first two candidates.
                String send = candidates[0].getSequence();
                LOGGER.log(infoLevel, send + messages[33]
                        + DnaUtils.reverseComplement(send));
                String rec = candidates[1].getSequence();
                LOGGER.log(infoLevel, rec + messages[33]
                        + DnaUtils.reverseComplement(rec));
            }
            return false;
        }

        boolean success = false;
        boolean checkDepth = true;
        for (BondChain path : paths) {
            // Any path with no links ends the call with false, but selections made for earlier
            // paths in the loop stay in place.
            if (path.linkCount() < 1) {
                if (LOGGER.isLoggable(Level.SEVERE)) {
                    LOGGER.log(Level.SEVERE, messages[66]);
                }
                return false;
            }
            // selectNodes is called before the OR, so every path is processed even after an
            // earlier success.
            success = selectNodes(path, path.linkCount(), checkDepth) || success;
        }
        if (LOGGER.isLoggable(level)) {
            LOGGER.log(level, messages[70]
                    + (side ? messages[46] : messages[0]) + messages[68] + node.describe());
        }
        if (!success) {
            if (LOGGER.isLoggable(infoLevel)) {
                LOGGER.log(infoLevel, messages[74]
                        + config.describe());
                for (BondChain candidate : candidates) {
                    LOGGER.log(infoLevel, candidate.summarize());
                }
            }
        }

        return success;
    }

    /**
     * Marks each edge as selected, except that with checkDepth set, edges heavier than minDepth
     * are skipped. It gathers the end nodes of the selected edges into a set so each node
     * collapses its edges once. It returns true only if at least one edge was selected.
     */
    private boolean selectNodes(Iterable<Edge> scores, int size,
                                boolean checkDepth) {
        final Level level = logLevel;

        Set<Kmer> temp = new HashSet<Kmer>(size * 2);
        boolean passed = false;

        Iterator<Edge> eList;
        eList = scores.iterator();
        Edge edge;

        while (eList.hasNext()) {
            edge = eList.next();
            // edges deeper than the limit are left alone when checking depth
            if (checkDepth && (edge.weight > minDepth)) {
                if (LOGGER.isLoggable(level)) {
                    LOGGER.log(level, messages[12] + edge.describe());
                }
                continue;
            }

            edge.setSelected(true);
            passed = true;

            if (LOGGER.isLoggable(level)) {
                String text = messages[88] + edge.describe();
                if (edge.weight > 5) {
                    text += messages[29];
                }
                LOGGER.log(level, text);
            }

            temp.add(edge.getStart());
            temp.add(edge.getEnd());
        }

        Kmer tempNode;
        Iterator<Kmer> nodeList = temp.iterator();
        while (nodeList.hasNext()) {
            tempNode = nodeList.next();
            // Null entries are skipped before collapsing.
            if (tempNode != null) {
                tempNode.collapseEdges();
            }
        }

        return passed;
    }

    /**
     * Records are numbered from 1, and each one pairs the formatted header with the path's
     * sequence bytes.
     */
    public List<Payload> toList() {
        List<Payload> assembly = new ArrayList<Payload>(paths.size());

        int pathCount = 1;

        for (BondChain edges : paths) {
            String info = formatPath(edges, pathCount++);
            ByteRecord record =
                    new ByteRecord(info, edges.getSequence().getBytes());
            assembly.add(record);
        }
        return assembly;
    }

    /**
     * Combines the numbered label, the start and end node names, and the average weight to one
     * decimal place.
     */
    public String formatPath(BondChain pathInfo, int n) {
        return (LayoutHelper.formatIndex(messages[31], n)
                + messages[55] + pathInfo.startName(false)
                + messages[15] + pathInfo.endName(false)
                + messages[36] + LayoutHelper.formatDecimal(pathInfo.averageWeight(),
                1, false));
    }

    /**
     * Throws when a log sink exists and reports cancellation; with no sink it returns normally.
     */
    public static void checkInterrupt()
            throws DefaultMessageException {
        final SettingsWriter log = AppRuntime.getLogSink();
        if ((log != null) && log.isCancelled()) {
            throw new DefaultMessageException();
        }
    }

    /**
     * Adds linkCount + 1 for each path; for example paths with 3 and 5 links give 4 + 6 = 10.
     */
    long totalPathLength() {
        long size = 0;
        for (BondChain path : paths) {
            size += path.linkCount() + 1;
        }
        return size;
    }

    /**
     * Unlike toList, numbering here starts at 0.
     */
    public SequenceIndex2 toRecords() {
        SequenceIndex2 records =
                new SequenceIndex2(paths.size(), (int) totalPathLength(),
                        kmerSize, gapLimit);
        int pathCount = 0;
        for (BondChain pathInfo : paths) {
            records.addPath(pathInfo, makeRecord(pathInfo, pathCount++));
        }
        return records;
    }

    private Item makeRecord(BondChain pathInfo, int n) {
        return new Item(formatPath(pathInfo, n), pathInfo.getSequence());
    }

    /**
     * Starts threadCount workers that share the input array, an atomic cursor into it and a
     * synchronized Vector for results, then joins each worker in turn. An interrupted join prints
     * a stack trace and moves on to the next worker. The local kmerSize comes from the index, not
     * from this object's field.
     */
    public Collection<Overlap> assemble(
            Collection<Payload> samples, SequenceIndex2 paths)
            throws DefaultMessageException {
        Vector<Overlap> overlaps = new Vector<Overlap>(100);
        int kmerSize = paths.getKmerSize();

        Payload[] input = new Payload[samples.size()];
        samples.toArray(input);
        AtomicInteger cursor = new AtomicInteger();
        Thread[] workers = new Thread[threadCount];
        Thread workerThread;
        for (int i = 0; i < threadCount; i++) {
            workerThread = new ItemWorker(
                    kmerSize, input, cursor, paths, overlaps);
            workers[i] = workerThread;
            workerThread.start();
        }

        for (int i = 0; i < threadCount; i++) {
            try {
                workers[i].join();
            } catch (InterruptedException ix) {
                ix.printStackTrace();
            }
        }

        // The cancellation check runs only after all joins, so a cancel raised during the work
        // throws here and not inside the workers.
        checkInterrupt();

        return overlaps;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean isComplete() {
        return complete;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public static void setStrings(String[] strs) {
        strings = strs;
    }

    public static String[] getStrings() {
        return strings;
    }

}
