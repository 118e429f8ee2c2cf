package org;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

import org.junit.jupiter.api.Test;

class OrgJobsTest
{
	/** A statement whose update fails with a lock error (90131) a given number of times before it succeeds. */
	private static AbstractStatement lockedStatement(DbSession session, int failures, ResultCursor cursor)
	{
		return new AbstractStatement(session, "UPDATE T SET X = 1")
		{
			private int calls;

			@Override
			public int executeUpdate() throws SQLException
			{
				if (calls++ < failures)
				{
					throw SqlErrors.forCode(90131);
				}
				return calls;
			}

			@Override
			public ResultCursor executeQueryAt(int maxrows)
			{
				return cursor;
			}

			public boolean isReadOnly() { return false; }
			public boolean isOpen() { return true; }
			public ResultList<? extends Copyable> getResult() { return null; }
			public boolean isQuery() { return false; }
			public ResultCursor executeQueryImpl() { return cursor; }
		};
	}

	@Test
	void statementRetriesOnLockErrorUntilTheLockTimeout() throws SQLException
	{
		try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:statement"))
		{
			DbSession session = new DbSession(new DataStore(false, 0), connection, true, 200);
			assertEquals(3, lockedStatement(session, 2, null).executeUpdateWithRetry());

			SQLException e = assertThrows(SQLException.class,
					() -> lockedStatement(session, Integer.MAX_VALUE, null).executeUpdateWithRetry());
			assertEquals(50200, e.getErrorCode());
			assertEquals(90131, ((SQLException) e.getCause()).getErrorCode());

			ResultCursor cursor = new ResultCursor(null);
			assertSame(cursor, lockedStatement(session, 0, cursor).executeQueryWithRetry(0, false));
		}
	}

	@Test
	void readOnlyTableSelectsAndRefusesWrites() throws SQLException
	{
		try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:readonly"))
		{
			connection.createStatement().execute("CREATE TABLE R(ID INT)");
			connection.createStatement().execute("INSERT INTO R VALUES (1), (2), (3)");
			ReadOnlyTableOperation operation = new ReadOnlyTableOperation(
					new TableStore(connection, "R", new ColumnInfo[] { new ColumnInfo("ID", 4, "INT") }), new ColumnSpec[0]);
			assertTrue(operation.select(null, null, null) instanceof CursorResult);
			assertEquals(3, operation.getRowCount(null));
			assertEquals(30.0, operation.estimateCost(null, null));
			assertThrows(SQLFeatureNotSupportedException.class, () -> operation.estimateCost(null, new int[] { 1 }));
			assertThrows(SQLFeatureNotSupportedException.class, () -> operation.insert(null, new ParameterList()));
			assertThrows(SQLFeatureNotSupportedException.class, () -> operation.delete(null, new ParameterList()));
		}
	}

	@Test
	void settingsComeFromSystemPropertiesWithDefaults()
	{
		// the built-in property names are hidden (empty), so every tunable keeps its default
		assertEquals(1000, SystemSettings.batchSize);
		assertTrue(SystemSettings.checkIndexes);
		assertEquals(128 * 250, SystemSettings.getFallbackBufferSize());
		System.setProperty("org.test.tunable", "0x20");
		assertEquals(32, SystemSettings.getIntProperty("org.test.tunable", 7));
		System.setProperty("org.test.tunable", "many");
		assertEquals(7, SystemSettings.getIntProperty("org.test.tunable", 7));
		assertEquals("many", SystemSettings.getStringProperty("org.test.tunable", null));
		System.clearProperty("org.test.tunable");
		assertEquals("none", SystemSettings.getStringProperty("org.test.tunable", "none"));
	}

	@Test
	void keywordTableHoldsItsEntriesByIndex()
	{
		// the keywords are hidden (empty): entry 0 is null, the other 37 are ""
		assertEquals(38, TokenTable.getTable().size());
		assertNull(TokenTable.getName(0));
		assertEquals("", TokenTable.getName(37));
		assertEquals(1, TokenTable.indexOfName(""));
		assertEquals(-1, TokenTable.indexOfName("absent"));
	}
}
