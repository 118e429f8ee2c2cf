package keyserver;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import keyserver.app.AlignerKeyserver;

/**
 * The key server's database (H2, embedded, in dbDir): the seats issued and the client versions seen.
 */
public class DatabaseManager
{
	public static String dbDir = defaultDir();

	private static DatabaseManager instance;
	private Connection connection;

	private DatabaseManager()
	{
	}

	private static String defaultDir()
	{
		EncryptedSettings settings = AlignerKeyserver.getDataStore2();
		String dir = settings != null ? settings.getDataDir() : System.getProperty("user.dir");
		return dir + File.separator + "db";
	}

	public static synchronized DatabaseManager getInstance()
	{
		if (instance == null)
		{
			instance = new DatabaseManager();
		}
		return instance;
	}

	private static Connection connect() throws SQLException
	{
		new File(dbDir).mkdirs();
		return DriverManager.getConnection("jdbc:h2:" + new File(dbDir, "keys").getAbsolutePath());
	}

	private static void createTables(Connection c) throws SQLException
	{
		try (Statement st = c.createStatement())
		{
			st.executeUpdate("CREATE TABLE IF NOT EXISTS seats (version INT PRIMARY KEY, edition INT, tier INT,"
							 + " issued BIGINT, expiry BIGINT, serial BIGINT, signature VARCHAR, reference VARCHAR,"
							 + " owner VARCHAR)");
			st.executeUpdate("CREATE TABLE IF NOT EXISTS versions (version INT PRIMARY KEY, seen BIGINT)");
		}
	}

	public static void create() throws SQLException, BadPaddingException, IllegalBlockSizeException
	{
		try (Connection c = connect())
		{
			createTables(c);
		}
	}

	public synchronized void open() throws SQLException, BadPaddingException, IllegalBlockSizeException
	{
		if (connection == null)
		{
			connection = connect();
			createTables(connection);
			loadSeats();
		}
	}

	// the seats stored before the last stop are held again until they run out (addAndSchedule stores nothing)
	private void loadSeats() throws SQLException
	{
		java.util.List<LicenseKey> keys = new java.util.ArrayList<>();

		try (Statement st = connection.createStatement(); java.sql.ResultSet rs = st.executeQuery(
				"SELECT version, edition, tier, issued, expiry, serial, signature, reference, owner FROM seats"))
		{
			while (rs.next())
			{
				keys.add(new LicenseKey(rs.getInt(1), rs.getInt(2), rs.getInt(3), rs.getLong(4), rs.getLong(5),
						rs.getLong(6), rs.getString(7), rs.getString(8), rs.getString(9)));
			}
		}
		for (LicenseKey key : keys)
		{
			try
			{
				PeerStats.getInstance().addAndSchedule(new SessionContext(key, null));
			}
			catch (MessageException2 e)
			{
				throw new SQLException(e);
			}
		}
	}

	public static void close() throws SQLException
	{
		if (instance != null)
		{
			synchronized (instance)
			{
				if (instance.connection != null)
				{
					instance.connection.close();
					instance.connection = null;
				}
			}
		}
	}

	public static void forceClose()
	{
		try
		{
			close();
		}
		catch (SQLException e)
		{
			instance.connection = null;
		}
	}

	private synchronized int execute(String sql, Object... values)
			throws SQLException, BadPaddingException, IllegalBlockSizeException
	{
		open();

		try (PreparedStatement ps = connection.prepareStatement(sql))
		{
			for (int i = 0; i < values.length; i++)
			{
				ps.setObject(i + 1, values[i]);
			}
			return ps.executeUpdate();
		}
	}

	public void saveKey(LicenseKey key) throws SQLException, BadPaddingException, IllegalBlockSizeException
	{
		execute("MERGE INTO seats KEY (version) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", key.getVersion(),
				key.getEdition(), key.getTier(), key.getIssued(), key.getExpiry(), key.getSerial(),
				key.getSignature(), key.getReference(), key.getOwner());
	}

	public void updateKey(LicenseKey key) throws SQLException, BadPaddingException, IllegalBlockSizeException
	{
		execute("UPDATE seats SET edition = ?, tier = ?, issued = ?, expiry = ?, serial = ?, signature = ?,"
				+ " reference = ?, owner = ? WHERE version = ?", key.getEdition(), key.getTier(), key.getIssued(),
				key.getExpiry(), key.getSerial(), key.getSignature(), key.getReference(), key.getOwner(),
				key.getVersion());
	}

	public void deleteKey(LicenseKey key) throws SQLException, BadPaddingException, IllegalBlockSizeException
	{
		execute("DELETE FROM seats WHERE version = ?", key.getVersion());
	}

	public void registerVersion(int version) throws SQLException, BadPaddingException, IllegalBlockSizeException
	{
		execute("MERGE INTO versions KEY (version) VALUES (?, ?)", version, System.currentTimeMillis());
	}
}
