package org;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class GrammarTest
{
	private static TableMouseHandler started(String input)
	{
		TableMouseHandler state = new TableMouseHandler();
		state.extendDeadline();
		state.setRawValue(input);
		return state;
	}

	@Test
	void rulesConsumeWhatTheyMatch()
	{
		TableMouseHandler state = started("42  x");
		KeyHandler digits = new Terminal(2);
		assertTrue(new Optional(digits).matches(state));
		assertEquals("  x", state.getRawValue());
		// a repeat of the whitespace rule
		assertTrue(new DelegatingSource(new Terminal(7), false).stepOnce(state));
		assertEquals("x", state.getRawValue());
		assertFalse(digits.matches(state));
		assertTrue(new Optional(digits).matches(state));
		assertEquals("x", state.getRawValue());
	}

	@Test
	void emptyInputGetsSuggestionsAndExpiredStateMatchesNothing()
	{
		TableMouseHandler state = started("");
		new Terminal(2).emit(state);
		assertEquals(1, state.getProperties().size());

		TableMouseHandler expired = new TableMouseHandler();
		expired.setRawValue("42");
		assertFalse(new Terminal(2).matches(expired));
		assertEquals("42", expired.getRawValue());
	}
}
