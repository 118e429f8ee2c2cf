package org;

/** An item that {@link ScoreComparator} orders by its score, lowest first. */
public interface ScoredItem
{
	int getScore();
}
