package seq;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DotPlotTest
{
	@Test
	void reverseStrandWordsAreMatched()
	{
		App.initSettings();
		AppRuntime.getConfig().setWordLength(12);
		AppRuntime.getConfig().setCaseSensitive(true);
		String source = "ACGTTGCATGCCATAGGATCCAGTTACGGATTCAGGCTAACGTAGGCTTACCGATGCA";
		byte[] target = DnaUtils.reverseComplement(source.substring(10, 50).getBytes());
		MatchBuffer matches = new MatchBuffer();
		new DeltaEncoder(matches, source.getBytes(), target);

		assertEquals(0, matches.getForwardCount());
		assertEquals(40 - 12 + 1, matches.getReverseCount());
		assertEquals(source.length(), matches.getSourceLength());
	}
}
