package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Recent files, hit import, the session lock file, table export and the view toggles. */
class WorkspaceCommandJobsTest
{
	@TempDir
	static Path home;

	@BeforeAll
	static void start()
	{
		System.setProperty("user.home", home.toString());
		App.main(new String[0]);
	}

	@Test
	void recentFileGoesToTheFrontAndIsStoredInTheSettings() throws Exception
	{
		File file = Files.createFile(home.resolve("one.seq")).toFile();
		RecentFiles recent = RecentFiles.getInstance();
		recent.add(file.getPath());
		assertEquals(file.getPath(), recent.getFiles()[0].getPath());
		assertEquals(file.getPath(), AppRuntime.getConfig().getRecentFilePaths()[0]);
		recent.clear();
		assertEquals(0, recent.getFiles().length);
	}

	@Test
	void hitImportSkipsEveryLineWhileTheCommentPrefixIsHidden() throws Exception
	{
		Path hits = Files.writeString(home.resolve("hits.txt"),
			"s1\t10\t0\tq\tr\t+\t1\t5\t10\t10\t100\tx\n\n");
		RecordLoader2 loader = new RecordLoader2();
		assertEquals(0, loader.loadFile(hits.toFile()));
		assertFalse(loader.hasErrors());
	}

	@Test
	void lockFileWithItsHiddenOpenModeIsNeitherWrittenNorFound()
	{
		SessionLogFile lock = new SessionLogFile("s", home.toString());
		lock.writeHeader();
		assertFalse(lock.exists());
		assertFalse(new File(lock.getPath()).exists());
	}

	@Test
	void tableExportWritesTheHitTablesSevenColumnHeader() throws Exception
	{
		Document2 doc = new Document2();
		Item3 read = new Item3();
		read.insertText(0, "ACNNT");
		doc.addChild(read);
		Task task = new Task(read);
		task.setStartRaw(1);
		task.setEndRaw(3);
		read.getEvents().addItem(task);
		File out = home.resolve("hits.csv").toFile();
		new ModelExporter(',', new FormatOptions()).export(new Document2[] { doc }, out);
		java.util.List<String> lines = Files.readAllLines(out.toPath());
		// column names are hidden; no search category is named, so no hit rows follow
		assertEquals(1, lines.size());
		assertEquals(7, lines.get(0).split(",", -1).length);
	}

	@Test
	void gridToggleFlipsAndPairViewChoicesSetTheSettings()
	{
		ThemeSettings settings = App.getSettings();
		boolean grid = settings.getShowGrid();
		ToggleOptionAction2.getInstance().actionPerformed(null);
		assertEquals(!grid, settings.getShowGrid());
		ShowFirstOnlyAction.getInstance().actionPerformed(null);
		assertTrue(settings.isStrikethrough());
		assertFalse(settings.isShadowed());
		ShowBothAction.getInstance().actionPerformed(null);
		assertTrue(settings.isShadowed());
	}
}
