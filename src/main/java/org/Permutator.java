package org;

/** Fills a target array with each ordered choice of m entries of a source array in turn, in lexicographic order. */
public class Permutator<T>
{
	private final T[] source;
	private final T[] target;
	private final int m;
	private final int[] index;
	private boolean hasNext = true;

	private Permutator(T[] source, T[] target, int m)
	{
		this.source = source;
		this.target = target;
		this.m = m;
		this.index = new int[source.length];
		for (int i = 0; i < index.length; i++)
		{
			index[i] = i;
		}
	}

	public static <T> Permutator<T> create(T[] source, T[] target)
	{
		return new Permutator<T>(source, target, source.length);
	}

	public static <T> Permutator<T> create(T[] source, T[] target, int m)
	{
		return new Permutator<T>(source, target, m);
	}

	/** Puts the next choice in the target; false when all were given. */
	public boolean next()
	{
		if (!hasNext)
		{
			return false;
		}
		for (int i = 0; i < m; i++)
		{
			target[i] = source[index[i]];
		}
		// the unchosen tail in descending order makes the next permutation change the first m entries
		reverse(m, index.length - 1);
		int i = index.length - 2;
		while (i >= 0 && index[i] >= index[i + 1])
		{
			i--;
		}
		if (i < 0)
		{
			hasNext = false;
			return true;
		}
		int j = index.length - 1;
		while (index[j] <= index[i])
		{
			j--;
		}
		swap(i, j);
		reverse(i + 1, index.length - 1);
		return true;
	}

	private void reverse(int from, int to)
	{
		for (; from < to; from++, to--)
		{
			swap(from, to);
		}
	}

	private void swap(int a, int b)
	{
		int t = index[a];
		index[a] = index[b];
		index[b] = t;
	}
}
