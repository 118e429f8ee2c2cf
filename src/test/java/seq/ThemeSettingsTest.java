package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.Font;
import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ThemeSettingsTest
{
	@TempDir
	Path dir;

	@Test
	void settingsSavedToAFileAreReadBack()
	{
		ThemeSettings settings = new ThemeSettings();
		assertEquals(0, settings.getScale());
		settings.setScale(2);
		settings.setAntialias(true);
		settings.setHeaderFont(new Font(Font.SERIF, Font.BOLD | Font.ITALIC, 17));
		settings.storeFlag("ask", false);
		File file = dir.resolve("settings.properties").toFile();
		settings.saveFile(file);

		ThemeSettings read = new ThemeSettings(dir.toString(), "settings.properties");
		assertEquals(2, read.getScale());
		assertTrue(read.getAntialias());
		assertEquals(new Font(Font.SERIF, Font.BOLD | Font.ITALIC, 17), read.getHeaderFont());
		assertFalse(read.isAllowed("ask"));
		assertTrue(read.isAllowed("other"));
	}

	@Test
	void autoSaveWritesEachChange()
	{
		File file = dir.resolve("keys.properties").toFile();
		ThemeSettings settings = new ThemeSettings();
		settings.saveFile(file);
		settings.setAutoSave(true);
		settings.setKeyFilePath("ring");

		assertEquals("ring", new ThemeSettings(dir.toString(), "keys.properties").getKeyFilePath());
		assertTrue(settings.isValidKeyFile(file));
		assertFalse(settings.isValidKeyFile(dir.resolve("missing").toFile()));
	}

	@Test
	void aPropertyStoreOpensALongSettingsFileWhole() throws Exception
	{
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 1000; i++) {
			text.append("key").append(i).append("=value").append(i).append('\n');
		}
		java.nio.file.Files.writeString(dir.resolve("store.properties"), text);

		assertEquals(1000, new PropertyStore("store.properties", dir.toString()).size());
		assertEquals(1000, new PropertyStore("store.properties", dir.toString()).size(), "the file itself stays whole");
	}

	@Test
	void recentFilesComeNewestFirstWithoutRepeatsUpToTheirLimit()
	{
		ThemeSettings settings = new ThemeSettings();
		for (int i = 0; i < 12; i++) {
			settings.addRecentFile("f" + i);
		}
		settings.addRecentFile("f5");
		String[] names = settings.getRecentNames();
		assertEquals(settings.getMaxRecentFiles(), names.length);
		assertEquals("f5", names[0]);
		assertEquals("f11", names[1]);
		assertEquals(1, java.util.Arrays.stream(names).filter("f5"::equals).count());
	}

	@Test
	void registeredViewsAreToldOfAChange() throws Exception
	{
		ThemeSettings settings = new ThemeSettings();
		Object[] source = new Object[1];
		settings.register((hub, event) -> source[0] = hub);
		settings.setShowGrid(true);
		EventQueue.invokeAndWait(() -> { });
		assertSame(settings, source[0]);
	}
}
