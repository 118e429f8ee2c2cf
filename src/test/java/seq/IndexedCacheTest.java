package seq;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class IndexedCacheTest
{
	@Test
	void linksAreFoundAtTheirLevelOrTheNearestBelow() throws ValueException
	{
		KmerSpecification search = new KmerSpecification();
		IndexedCache cache = new IndexedCache(search, 8);
		PathKey first = new PathKey(new Kmer("ACGTA".getBytes()), false);
		PathKey second = new PathKey(new Kmer("CCGTA".getBytes()), true);
		Edge firstLink = new Edge(first, second, 1);
		Edge secondLink = new Edge(second, first, 1);

		cache.put(first, firstLink);
		search.level = 1;
		cache.put(second, secondLink);

		assertSame(firstLink, cache.findNearest(1, first));
		assertSame(secondLink, cache.findAt(1, second));
		assertThrows(RuntimeException.class, () -> cache.findAt(1, first));
	}
}
