package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileCacheTest
{
	@TempDir
	Path dir;

	private File file(String path, long age) throws Exception
	{
		File f = dir.resolve(path).toFile();
		f.getParentFile().mkdirs();
		f.createNewFile();
		f.setLastModified(System.currentTimeMillis() - age);
		return f;
	}

	@Test
	void expiredFilesAreDroppedAndDeleted() throws Exception
	{
		File old = file("old.seq", 2 * 86400000L);
		File fresh = file("fresh.seq", 0);
		FileCache cache = new FileCache(new File[] { old, fresh });
		cache.removeExpired();

		assertEquals(1, cache.size());
		assertFalse(old.exists());
		assertTrue(fresh.exists());
		assertNull(cache.findByName("old.seq"));
		assertSame(fresh, cache.findByName("fresh.seq").getFile());
	}

	@Test
	void duplicatesKeepTheNewestFile() throws Exception
	{
		File older = file("a/same.seq", 60000L);
		File newer = file("b/same.seq", 0);
		FileCache cache = new FileCache(new File[] { older, newer });
		cache.removeDuplicates();

		assertEquals(1, cache.size());
		assertSame(newer, cache.findByName("same.seq").getFile());
		assertTrue(older.exists());
	}
}
