package seq;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class HashDigestTest
{
	@Test
	void nameGivesThreeDistinctPortsInTheirRanges()
	{
		int[] ports = HashDigest.digest("Aligner Keyserver");

		assertArrayEquals(ports, HashDigest.digest("Aligner Keyserver"));
		assertTrue(ports[0] >= 15000 && ports[0] < 30000);
		assertTrue(ports[1] >= 30000 && ports[1] < 45013);
		assertTrue(ports[2] >= 45000 && ports[2] < 60100);
		assertNotEquals(ports[0], HashDigest.digest("Aligner Keyserver 2")[0]);
	}

	@Test
	void onlyTheFirst64CharactersCount()
	{
		String name = "k".repeat(64);
		assertArrayEquals(HashDigest.digest(name), HashDigest.digest(name + "tail"));
		assertArrayEquals(HashDigest.digest(""), HashDigest.digest(null));
	}
}
