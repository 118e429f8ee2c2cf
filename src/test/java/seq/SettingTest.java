package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class SettingTest
{
	@Test
	void eachKindTakesItsValueAndComparesItWithTheSavedOne()
	{
		Setting count = new Setting("n", "count", 1, 10, 0, 3, 5);
		assertFalse(count.matchesValue());
		count.setExtra(5);
		assertEquals(5, count.getIntValue());
		assertTrue(count.matchesValue());

		Setting choice = new Setting("c", "choice", new String[] {"a", "b", "c"}, "b", "c");
		assertEquals(1, choice.indexOfChoice());
		choice.setExtra("c");
		assertEquals(2, choice.indexOfChoice());
		assertTrue(choice.matchesValue());

		Setting flag = new Setting("f", "flag", false, Boolean.TRUE);
		flag.setExtra(Boolean.TRUE);
		assertTrue(flag.getBoolValue());
		assertTrue(flag.matchesValue());

		Setting paths = new Setting("p", "paths", Arrays.asList(new File("/tmp/x")));
		assertEquals(new File("/tmp/x").getAbsolutePath(), paths.getExtra());
		assertFalse(paths.matchesValue());
	}
}
