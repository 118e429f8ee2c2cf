package org;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TokenTableTest
{
	@Test
	void tableHoldsItsKeywordsByIndex()
	{
		assertEquals(38, TokenTable.getTable().size());
		assertNull(TokenTable.getName(0));
		assertEquals(TokenTable.getName(37), TokenTable.getTable().get(37));
		assertEquals(-1, TokenTable.indexOfName("no keyword"));
	}
}
