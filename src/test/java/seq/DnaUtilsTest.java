package seq;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DnaUtilsTest
{
	@Test
	void reverseComplementAndGapsOfASequence()
	{
		assertEquals("AC-GT", DnaUtils.reverseComplement("AC-GT"));
		assertEquals("ACGT", DnaUtils.removeGaps("A-C-GT"));
		assertEquals(2, DnaUtils.countGaps("A-C-GT".getBytes()));
		assertEquals('R', DnaUtils.combineIupac('A', 'G'));
		assertEquals('A', DnaUtils.intersectBases('A', 'W'));
		assertEquals('#', DnaUtils.intersectBases('A', 'C'));
	}

	@Test
	void ambiguityCodesResolveToTheBasesTheyStandFor()
	{
		// V stands for A, C and G: each position gives one of them, past the end the last
		assertEquals('A', DnaUtils.iupacBaseAt('V', 0));
		assertEquals('C', DnaUtils.iupacBaseAt('V', 1));
		assertEquals('G', DnaUtils.iupacBaseAt('V', 2));
		assertEquals('G', DnaUtils.iupacBaseAt('V', 5));
		assertEquals('T', DnaUtils.iupacBaseAt('N', 3));
		assertEquals('T', DnaUtils.iupacBaseAt('Y', 1));
		assertEquals('G', DnaUtils.iupacBaseAt('g', 1));
	}

	@Test
	void randomizingReplacesOnlyWhatIsNotAcgt()
	{
		byte[] seq = "ACNNTgx".getBytes();
		assertEquals(3, DnaUtils.randomizeNonAcgt(seq));
		String out = new String(seq);
		assertTrue(out.matches("AC[ACGT][ACGT]Tg[ACGT]"), out);
	}
}
