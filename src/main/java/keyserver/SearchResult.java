/*
 * Holds one offset's statistics from Indexer.describeAt, deriving length and coverage from the
 * owner's step and lengths.
 */
package keyserver;

public class SearchResult
{
	public int span;

	public int effective;

	public int count;

	public float percent;

	final Indexer owner;

	public SearchResult(Indexer host)
	{
		owner = host;
	}

	public int getTotalLength()
	{
		return span * owner.step;
	}

	public float getCoverage()
	{
		float coverage = 100.0f * getTotalLength() / Math.min(owner.size, owner.targetLength);
		return coverage;
	}
}
