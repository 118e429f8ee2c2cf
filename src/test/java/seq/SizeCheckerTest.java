package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SizeCheckerTest
{
	static class Checker extends SizeChecker
	{
		final int factor;

		Checker(Path file, int factor)
		{
			this.directory = file.getParent().toString();
			this.fileName = file.getFileName().toString();
			this.factor = factor;
		}

		@Override
		protected int baseMultiplier()
		{
			return factor;
		}
	}

	@Test
	void aFileIsRefusedWhenItsLoadedSizeWouldNotFitInMemory(@TempDir Path dir) throws Exception
	{
		Path file = dir.resolve("reads.txt");
		Files.write(file, new byte[1000]);
		new Checker(file, 1).enforceSizeLimit();
		SizeException refused = assertThrows(SizeException.class,
				() -> new Checker(file, Integer.MAX_VALUE).enforceSizeLimit());
		assertTrue(refused.getSize() > Runtime.getRuntime().maxMemory());
	}
}
