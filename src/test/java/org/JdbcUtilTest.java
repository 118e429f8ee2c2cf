package org;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class JdbcUtilTest
{
	@Test
	void opensConnectionsByDriverNameOrUrl() throws SQLException
	{
		try (Connection named = JdbcUtil.getConnection("org.h2.Driver", "jdbc:h2:mem:jdbcutil", new Properties());
				Connection byUrl = JdbcUtil.connect(null, "jdbc:h2:mem:jdbcutil", null, null))
		{
			assertTrue(named.isValid(1));
			assertTrue(byUrl.isValid(1));
		}
		assertEquals("jdbc:h2:mem:x", JdbcUtil.normalizeUrl("jdbc:h2:mem:x"));
	}

	@Test
	void unknownDriverClassIsAnSqlError()
	{
		assertThrows(SQLException.class, () -> JdbcUtil.getConnection("no.such.Driver", "jdbc:h2:mem:", new Properties()));
	}
}
