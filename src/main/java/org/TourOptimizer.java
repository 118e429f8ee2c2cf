/*
 * Searches for a low-cost ordering of a fixed set of TourNodes and links the winning nodes in that
 * order. TourPath.computeCost, using the shared context, scores each ordering. execute runs
 * optimize, which picks a strategy by size: a single node is taken as is, and up to seven nodes
 * are enumerated in full through Permutator. Larger sets get enumerated prefixes completed
 * greedily, followed by random pair swaps and reshuffles. Every candidate goes through updateBest,
 * which keeps bestCost and bestSolution. A bestCost of -1 means nothing has been found yet and
 * also keeps isTimedOut from firing.
 */
package org;

import java.sql.SQLException;
import java.util.BitSet;
import java.util.Random;

public class TourOptimizer
{
    private EvaluationContext context;
    private TourNode[] nodes;
    private Element cost;

    /**
     * Holds the keys of the swap pairs tried since the last reshuffle or improvement, each encoded
     * as i*n+j with i greater than j.
     */
    private BitSet usedPairs;

    private TourPath bestSolution;
    private TourNode firstNode;

    private double bestCost;
    private long startTime;

    private Random random;

    TourOptimizer(TourNode[] nodes, Element cost, EvaluationContext context)
    {
        this.nodes = nodes;
        this.cost = cost;
        this.context = context;
    }

    /**
     * Number of leading positions to enumerate exhaustively while the
     * estimated amount of work stays below 2000.
     */
    private static int estimateIterations(int n)
    {
        int iterations         = 0;
        int iterationsPerColum = n;
        int remaining          = n;

        // Worked example: with n=8, 8*28=224 passes and the column factor becomes 56; then
        // 56*21=1176 passes and it becomes 336; then 336*15=5040 stops, so the result is 2. With
        // n=10, 10*45=450 passes, then 90*36=3240 stops, so the result is 1.
        while (remaining > 0)
        {
            int comparisonsPerIteration = remaining * (remaining-1)/2;
            if(iterationsPerColum * comparisonsPerIteration >= 2000)
                break;
            iterationsPerColum *= --remaining;
            iterations++;
        }
        return iterations;
    }

    /**
     * Checks every 128 iterations whether the elapsed milliseconds exceed
     * a tenth of the best cost found so far.
     */
    private boolean isTimedOut(int numTours)
    {
        // Checks only at 0, 128, 256 and so on. With a bestCost of 50, for example, it times out
        // once more than 5 ms have elapsed.
        if((numTours & 0x7F) == 0)
        {
            long elapsed = System.currentTimeMillis() - startTime;
            return ((bestCost >= 0.0) && (10L * elapsed > bestCost));
        }
        return false;
    }

    private void optimize() throws java.sql.SQLException
    {
        startTime = System.currentTimeMillis();
        // -1 means no solution yet, and both updateBest and isTimedOut test for a negative value.
        bestCost = -1;
        try
        {
            if(1 == nodes.length)
            {
                updateBest(nodes);
                return;
            }

            if(nodes.length > 7)
            {
                constructGreedy();
                // The fixed seed makes shuffles and swaps repeat from run to run for the same
                // input. random must be set here because shuffle and swapRandomPair use it, and
                // the other branches never set it.
                random = new Random(0);
                runPerturbation();
            }
            else
            {
                runIteratedSearch();
            }
        }
        catch(java.sql.SQLException e)
        {
            throw e;
        }
    }

    private void runIteratedSearch() throws java.sql.SQLException
    {
        try
        {
            TourNode currentTour[] = new TourNode[nodes.length];
            Permutator permutations =
                    Permutator.create(nodes, currentTour);

            // currentTour is the buffer given to Permutator.create and is scored after each
            // successful next(). The loop stops when the permutations run out or the time check
            // trips.
            for(int numIterations = 0; !isTimedOut(numIterations); numIterations++)
            {
                if(permutations.next())
                    updateBest(currentTour);
                else
                    break;
            }
        }
        catch(java.sql.SQLException e)
        {
            throw e;
        }
    }

    private void constructGreedy() throws java.sql.SQLException
    {
        // The prefix length comes from estimateIterations; with 10 nodes, for example, it is 1, so
        // each enumerated prefix of that length is completed greedily.
        int numPaths = estimateIterations(nodes.length);
        TourNode currentTour[] = new TourNode[nodes.length];
        Permutator permutations =
                Permutator.create(nodes, currentTour, numPaths);

        for(int numIterations = 0; !isTimedOut(numIterations); numIterations++)
        {
            if(!permutations.next())
                break;

            // Visited flags live on the shared nodes, so they are cleared for every prefix before
            // the prefix's own nodes are marked.
            for(int i=0; i<nodes.length; i++)
                nodes[i].setVisited(false);

            int pathLength = numPaths;
            for(int i=0; i<pathLength; i++)
                currentTour[i].setVisited(true);
            // fill the remaining positions greedily with the cheapest unvisited node
            for(int k = pathLength; k < nodes.length; k++)
            {
                double bestAdditionalCost = -1.0;
                int bestJ = -1;
                for(int j=0; j < nodes.length; j++)
                {
                    if(nodes[j].isVisited())
                        continue;
                    // At the last position, the first unvisited node is taken without scoring it.
                    if(k == nodes.length -1)
                    {
                        bestJ = j;
                        break;
                    }
                    currentTour[k] = nodes[j];
                    // Scores the partial tour of k+1 nodes. The cheapest candidate wins, and on a
                    // tie the earlier j is kept.
                    double additionalCost = new TourPath(currentTour, k+1, cost).computeCost(context);
                    if(bestAdditionalCost < 0 || additionalCost < bestAdditionalCost)
                    {
                        bestAdditionalCost = additionalCost;
                        bestJ = j;
                    }
                }
                nodes[bestJ].setVisited(true);
                currentTour[k] = nodes[bestJ];
            }
            updateBest(currentTour);
        }
    }

    private void runPerturbation() throws java.sql.SQLException
    {
        TourNode trialTour[] = new TourNode[nodes.length];

        TourNode testTour[] = new TourNode[nodes.length];
        // Runs at most 500 iterations. Iteration 0 always reshuffles because 0 & 0x7F is 0, so
        // trialTour is filled before any swap is tried.
        for(int numIterations = 0; numIterations < 500 && !isTimedOut(numIterations); numIterations++)
        {
            // reshuffle every 128 iterations or when no untried pair is left
            boolean shuffleTour = (numIterations & 0x7F) == 0;

            if(!shuffleTour)
            {
                // The swap acts on a copy, so trialTour stays the base until a swap lowers
                // bestCost.
                ArrayUtil.copy(trialTour, testTour, nodes.length);
                if(!swapRandomPair(testTour))
                    shuffleTour = true;
            }

            if(shuffleTour)
            {
                // Clearing usedPairs lets every pair be tried again on the new ordering.
                usedPairs = new BitSet();
                ArrayUtil.copy(nodes, trialTour, nodes.length);
                shuffle(trialTour);
                ArrayUtil.copy(trialTour, testTour, nodes.length);
            }

            if(updateBest(testTour))
            {
                // The improved tour becomes the new base, and its pair history starts empty.
                usedPairs = new BitSet();
                ArrayUtil.copy(testTour, trialTour, nodes.length);
            }
        }
    }

    private boolean updateBest(TourNode permutation[]) throws java.sql.SQLException
    {
        TourPath solution =
                new TourPath(permutation, permutation.length, cost);
        double roundTripCost = solution.computeCost(context);

        // A strictly lower cost replaces the stored solution, while an equal cost keeps the
        // earlier one. The return value tells runPerturbation whether to adopt the tour.
        if ((bestCost < 0) || (roundTripCost < bestCost))
        {
            bestCost = roundTripCost;
            bestSolution = solution;
            return true;
        }
        return false;
    }

    private void shuffle(TourNode tour[])
    {
        // Each position i swaps with a random position from i to the end, so each element is
        // placed once and the last one is left wherever the earlier swaps put it.
        for(int i=0; i<tour.length-1; i++)
        {
            int j = i + random.nextInt(tour.length-i); // random j: i <= j <= tour.length-1
            if(j != i)
            {
                TourNode tmp = tour[i];
                tour[i] = tour[j];
                tour[j] = tmp;
            }
        }
    }

    private boolean swapRandomPair(TourNode tour[])
    {
        final int maxRetries = 20;
        int i = 0, j = 0;
        int attempt;
        for(attempt = 0; attempt < maxRetries; attempt++)
        {
            i = random.nextInt(tour.length);
            j = random.nextInt(tour.length);
            if(i == j)
                continue;
            // Putting the larger index first makes i*n+j unique for each unordered pair; for
            // example, with n=10 the pair (3,7) becomes i=7, j=3 and key 73.
            if(i < j)
            {
                int tmp = i;
                i = j;
                j = tmp;
            }

            int key = i*tour.length;
            key += j;

            if(usedPairs.get(key))
                continue;

            usedPairs.set(key);
            break;
        }
        // After 20 failed draws (equal indices or a pair already used), no swap is made and false
        // is returned, which makes the caller reshuffle.
        if(attempt == maxRetries)
            return false;

        TourNode tmp = tour[i];
        tour[i] = tour[j];
        tour[j] = tmp;
        return true;
    }

    /*package*/ void execute() throws java.sql.SQLException
    {
        try
        {
            optimize();
            // bestSolution must have been set by optimize. normalize is called before getOrder and
            // edgeFor are read from it.
            bestSolution.normalize();

            TourNode optimizedOrder[] = bestSolution.getOrder();
            firstNode = optimizedOrder[0];

            // Links each node to its successor, so the last node gets no outgoing link here.
            for(int i = 0; i < optimizedOrder.length-1; i++) {
                optimizedOrder[i].link(optimizedOrder[i+1], false, null);
            }

            for(TourNode node: optimizedOrder)
            {
                node.setEdge(bestSolution.edgeFor(node));
            }
        }
        catch(SQLException e)
        {
            throw e;
        }
    }

    /**
     * Returns the first node of the optimized order.
     */
    public TourNode getFirstNode()
    {
        // Returns null until execute has completed.
        return firstNode;
    }

    double getBestCost()
    {
        // Returns -1 before any candidate has been scored.
        return bestCost;
    }
}
