package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class SystemInfoTest
{
	@Test
	void memorySizesOfTheJavaOptionsAreReadInMegabytes()
	{
		assertEquals(512, SystemInfo.parseMemorySize("512m"));
		assertEquals(2048, SystemInfo.parseMemorySize("2G"));
		assertEquals(1024, SystemInfo.parseMemorySize("1048576k"));
		assertEquals(3, SystemInfo.parseMemorySize("3145728 "));
		assertEquals(-333, SystemInfo.parseInt("-333;"));
		assertThrows(NumberFormatException.class, () -> SystemInfo.parseInt("x1"));
	}

	@Test
	void freeMemoryCountsTheRoomTheHeapMayGrowBy()
	{
		assertTrue(SystemInfo.getFreeMemory() >= Runtime.getRuntime().freeMemory());
		assertTrue(SystemInfo.getFreeMemory() <= SystemInfo.getMaxMemory());
		assertTrue(SystemInfo.getPhysicalMemory() > 0);
		assertTrue(SystemInfo.describe().startsWith(SystemInfo.getMemorySummary().substring(0, 4)));
	}

	@Test
	void theProbeReadsTheFirstNumberOfItsOutput() throws IOException
	{
		assertEquals(4096, SystemInfo.parseOutput(null, "total: 4096 pages"));
		assertThrows(IOException.class, () -> SystemInfo.parseOutput(null, "no number"));
	}
}
