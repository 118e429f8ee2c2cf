/*
 * Loads parser state from a database. readFile checks the size limit, then reads one header row
 * that supplies a version check, label, source, limit, optional context and timeout. It then runs
 * loadConfig, loadSnapshot and loadEntries for the id read from that row. One Statement serves
 * every query and is closed at the end; any SQLException reaching readFile is rethrown as an
 * IOException. Column names and query text come from the strings table, which the static
 * initializer builds.
 */
package seq;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.zip.DataFormatException;

import keyserver.ParseFailureException;

public class DbLoader extends ConfigFileParser {
	private static final String[] strings;

	// Decodes one entry of the string table.
	private static String decode(final int n, final char[] value) {
		final int n2 = value.length;
		int n3 = 0;
		char[] array = value;
		int n4 = n;
		while (n2 > n3) {
			final char[] array2 = array;
			final int n5 = n4;
			final int n6 = n3;
			array2[n6] ^= (char)((n5 ^ new int[] { 94, 118, 97, 90, 114, 68, 66 }[n3 % 7]));
			++n3;
			array = array2;
			n4 = n5;
		}
		return new String(array).intern();
	}

	private static char[] toChars(final String s) {
		final char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x42;
		}
		return chars;
	}

	@Override
	protected int baseMultiplier() {
		return 1;
	}

	public DbLoader(final String s, final String s2) {
		super(s, s2);
	}

	@Override
	public void readFile() throws ParseFailureException, SizeException, IOException {
		try {
			// The size limit is checked before any connection is requested.
			this.enforceSizeLimit();
			this.loadFromConnection(Database.getConnection());
		}
		catch (SQLException ex) {
			final IOException ex2 = new IOException(DbLoader.strings[14]);
			// initCause keeps the SQL error, so callers need handle only IOException.
			ex2.initCause(ex);
			throw ex2;
		}
	}

	private void loadFromConnection(final Connection connection) throws SQLException, IOException, SizeException {
		Statement statement = null;
		try {
			statement = connection.createStatement();
			final ResultSet executeQuery = statement.executeQuery(Database.getHeaderQuery());
			// The result of next() is ignored; with no row, the getters below raise SQLException,
			// which readFile wraps.
			executeQuery.next();
			this.prepareKey(executeQuery.getString(DbLoader.strings[12]));
			// This id drives both the snapshot lookup and the entry ids below.
			final int int1 = executeQuery.getInt(DbLoader.strings[6]);
			this.setLabel(executeQuery.getString(DbLoader.strings[11]));
			this.setSource(executeQuery.getString(DbLoader.strings[2]));
			this.setLimit(executeQuery.getInt(DbLoader.strings[8]));
			try {
				final byte[] bytes = executeQuery.getBytes(DbLoader.strings[3]);
				if (bytes != null) {
					this.setContext(IntPairMap.fromBytes(bytes));
				}
			}
			catch (SQLException ex2) {}
			this.setTimeout(executeQuery.getInt(DbLoader.strings[7]));
			// Each executeQuery on a JDBC Statement closes its previous ResultSet, so the header
			// row must be fully read before this call.
			this.loadConfig(statement);
			this.loadSnapshot(int1);
			this.loadEntries(statement, int1);
		}
		finally {
			try {
				if (statement != null) {
					statement.close();
				}
			}
			catch (SQLException ex3) {
				// A close failure is rethrown and replaces any exception already leaving the try
				// block.
				throw propagate(ex3);
			}
		}
	}

	private void prepareKey(final String s) {
		final int[] flags = SizeChecker.getSharedTable();
		// A version equal to the reference string does nothing; any other version prints it and
		// logs a message pair picked by isOlderVersion.
		if (!DbLoader.strings[4].equals(s)) {
			String s2;
			String s3;
			if (this.isOlderVersion(s)) {
				s2 = DbLoader.strings[16];
				s3 = DbLoader.strings[13];
				// A non-null shared table gives the same pair as a newer version.
				if (flags != null) {
					s2 = DbLoader.strings[10];
					s3 = DbLoader.strings[1];
				}
			}
			else {
				s2 = DbLoader.strings[10];
				s3 = DbLoader.strings[1];
			}
			AppRuntime.printLine(String.valueOf(new StringBuilder(DbLoader.strings[15]).append(s)));
			AppRuntime.logMessage(s3, s2);
		}
	}

	private boolean isOlderVersion(final String s) {
		// Compares the first digit, then the first three chars as integers; for example, 215
		// against 3xx is older because 2 < 3. Non-numeric or too-short input throws.
		final int int1 = Integer.parseInt(s.substring(0, 1));
		final int int2 = Integer.parseInt(DbLoader.strings[4].substring(0, 1));
		if (int1 != int2) {
			return int1 < int2;
		}
		return Integer.parseInt(s.substring(0, 3)) < Integer.parseInt(DbLoader.strings[4].substring(0, 3));
	}

	private void setTimeout(final int n) throws SizeException {
		// The value is scaled by 770, so 10 becomes 7700.
		this.verifyLimit(true, n * 770);
	}

	private void loadSnapshot(final int n) throws IOException {
		final PackedRecord record = Database.loadRecord(n);
		if (record != null) {
			try {
				record.unpack();
			}
			catch (DataFormatException ex) {
				// An unpack failure is reported, not thrown, and toRecords still runs.
				Database.reportError(ex, DbLoader.strings[0]);
			}
			final EventList[] records = record.toRecords();
			// Only the first record is kept; a null or empty array leaves results unchanged.
			if (records != null && records.length > 0) {
				this.results = records[0];
			}
		}
	}

	private void loadEntries(final Statement statement, final int n) throws SQLException, IOException {
		final int[] flags = SizeChecker.getSharedTable();
		final PrimitiveList ids = Database.loadIds(n, true);
		int n2 = 0;
		final int[] array = flags;
		while (n2 < ids.size()) {
			final int value = ids.get(n2);
			final ResultSet executeQuery = statement.executeQuery(String.valueOf(new StringBuilder(DbLoader.strings[17]).append(value)));
			try {
				// An id whose query reports after-last raises an IOException naming that id.
				if (executeQuery.isAfterLast()) {
					throw new IOException(String.valueOf(new StringBuilder(DbLoader.strings[9]).append(value)));
				}
			}
			catch (SQLException ex2) {
				throw propagate(ex2);
			}
			while (true) {
				try {
					if (!executeQuery.next()) {
						break;
					}
					this.handler.handleEntry(null, executeQuery.getInt(DbLoader.strings[6]));
					// With a non-null shared table only the first row, and below only the first
					// id, is handled.
					if (array != null) {
						break;
					}
				}
				catch (SQLException ex3) {
					throw propagate(ex3);
				}
			}
			++n2;
			if (array != null) {
				break;
			}
		}
	}

	private void loadConfig(final Statement statement) throws SQLException, IOException {
		final int[] flags = SizeChecker.getSharedTable();
		final ResultSet executeQuery = statement.executeQuery(DbLoader.strings[5]);
		final int[] array = flags;
		try {
			// A config result reported as after-last ends the method without reading rows.
			if (executeQuery.isAfterLast()) {
				return;
			}
		}
		catch (SQLException ex) {
			throw propagate(ex);
		}
		while (executeQuery.next()) {
			executeQuery.getInt(DbLoader.strings[6]);
			// Each row's bytes are turned into an id for loadSnapshot, so results holds the last
			// snapshot that had records, until readFile's own loadSnapshot call.
			this.loadSnapshot(IconLoader.decode(executeQuery.getBytes(DbLoader.strings[11])));
			if (array != null) {
				break;
			}
		}
	}

	/**
	 * Returns its argument unchanged, so callers can write throw propagate(e).
	 */
	private static <T extends Exception> T propagate(final T t) {
		return t;
	}

	static {
		// Splits the encoded blocks into length-prefixed segments and decodes each one.
		final String[] decoded = new String[18];
		int count = 0;
		String data = "";
		int length = "".length();
		int segment = '-';
		int key = 87;
		int pos = -1;
		boolean lastBlock = false;
		java.util.Arrays.fill(decoded, "");
		while (length > 0) {
			++pos;
			decoded[count++] = decode(key, toChars(data.substring(pos, pos + segment)));
			pos += segment;
			if (pos < length) {
				segment = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			length = "".length();
			// The second block has its own segment length and key and ends the loop once used up.
			segment = '\u0013';
			key = 76;
			pos = -1;
			lastBlock = true;
		}
		strings = decoded;
	}
}
