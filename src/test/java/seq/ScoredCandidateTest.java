package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;

class ScoredCandidateTest
{
	@Test
	void blockedCandidatesRankLast()
	{
		ScoredCandidate blocked = new ScoredCandidate("eth1", "b", "network adapter", true, false, true);
		ScoredCandidate plain = new ScoredCandidate("eth0", "a", "network adapter", true, false, false);
		List<ScoredCandidate> list = new ArrayList<>(List.of(blocked, plain));
		Collections.sort(list);

		assertSame(plain, list.get(0));
		assertEquals(-100, ScoredCandidate.scoreOf(blocked));
		assertEquals(NameCodes.codeOf("eth0".getBytes()), ScoredCandidate.hashOf(plain));
	}
}
