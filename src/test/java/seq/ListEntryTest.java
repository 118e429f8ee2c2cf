package seq;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ListEntryTest
{
	@Test
	void valuesSplitAtCommasAndAreTrimmed()
	{
		ListEntry entry = new ListEntry("hosts", " a, b ,c ");
		assertArrayEquals(new String[] { "a", "b", "c" }, entry.splitValues());
		entry.setValues("");
		assertEquals(0, entry.splitValues().length);
	}
}
