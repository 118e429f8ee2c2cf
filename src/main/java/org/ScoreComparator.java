/*
 * Orders ScoredItem values ascending by score using subtraction; for example, scores 7 and 3 give
 * 4, so the second item sorts first.
 */
package org;

import java.util.Comparator;

class ScoreComparator implements Comparator<ScoredItem>
{
    final private Registry owner;

    ScoreComparator(Registry owner)
    {
        this.owner = owner;
    }

    public int compare(ScoredItem t1, ScoredItem t2)
    {
        return t1.getScore() - t2.getScore();
    }
}
