package org;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

import org.junit.jupiter.api.Test;

class TableOperationTest
{
	@Test
	void insertRunsOnTheLinkedConnection() throws SQLException
	{
		try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:linked"))
		{
			connection.createStatement().execute("CREATE TABLE T(ID INT, NAME VARCHAR(10))");
			ColumnInfo[] columns = { new ColumnInfo("ID", 4, "INT"), new ColumnInfo("NAME", 13, "VARCHAR") };
			TableOperation operation = new TableOperation(new ConnectionHandle(connection, "T", columns, false), 1, null,
					Candidate.of(false));
			SQLException e = assertThrows(SQLException.class,
					() -> operation.insert(null, new ParameterList(new BindValue(1), new BindValue("a"))));
			// the statement's SQL fragments are hidden (empty): only the table name, placeholders and ')' remain
			assertTrue(e.getMessage().contains("T??)"), e.getMessage());

			assertEquals(1100.0, operation.estimateCost(null, null));
			assertTrue(operation.estimateCost(null, new int[] { 1, 0 }) < 1100.0);
			assertThrows(SQLFeatureNotSupportedException.class, operation::reset);
		}
	}
}
