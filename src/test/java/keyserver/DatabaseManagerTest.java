package keyserver;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DatabaseManagerTest
{
	@TempDir
	Path dir;

	@AfterEach
	void closeDatabase() throws SQLException
	{
		DatabaseManager.close();
	}

	private String owner(int version) throws SQLException
	{
		String url = "jdbc:h2:" + new File(DatabaseManager.dbDir, "keys").getAbsolutePath();
		try (Connection c = DriverManager.getConnection(url);
			 PreparedStatement ps = c.prepareStatement("SELECT owner FROM seats WHERE version = ?"))
		{
			ps.setInt(1, version);
			try (ResultSet rs = ps.executeQuery())
			{
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	@Test
	void seatsAreSavedUpdatedAndDeleted() throws Exception
	{
		DatabaseManager.dbDir = dir.toString();
		DatabaseManager.create();
		DatabaseManager db = DatabaseManager.getInstance();
		db.open();

		LicenseKey key = new LicenseKey(7, 1, 2, 1000L, 60000L, 42L, "sig", "ref", "Ann Lee");
		db.saveKey(key);
		db.registerVersion(key.getVersion());
		assertEquals("Ann Lee", owner(7));

		db.updateKey(new LicenseKey(7, 1, 2, 1000L, 60000L, 42L, "sig", "ref", "Bo Kim"));
		assertEquals("Bo Kim", owner(7));

		db.deleteKey(key);
		assertNull(owner(7));
	}

	@Test
	void openFailsWhereTheDirectoryIsAFile() throws Exception
	{
		File file = Files.createFile(dir.resolve("plain")).toFile();
		DatabaseManager.dbDir = file.getPath();
		assertThrows(SQLException.class, () -> DatabaseManager.getInstance().open());
	}
}
