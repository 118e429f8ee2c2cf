package seq;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class Preferences2Test
{
	@Test
	void withoutACheckedKeyThePreferencesHoldNoValidRegistration()
	{
		Preferences2 preferences = new Preferences2();
		assertFalse(preferences.isValid());
		assertFalse(preferences.isRegistered());
	}

	@Test
	void aQuestionIsAskedUntilItIsTurnedOff()
	{
		Preferences2 preferences = new Preferences2();
		assertTrue(preferences.getBoolean("confirmDelete"));
		preferences.setBoolean("confirmDelete", false);
		assertFalse(preferences.getBoolean("confirmDelete"));
		assertFalse(preferences.a("confirmDelete", true));
	}

	@Test
	void theModeNameIsKeptApartFromTheModeNumber()
	{
		Preferences2 preferences = new Preferences2();
		preferences.setMode(3);
		preferences.setMode("layout");
		assertEquals("layout", preferences.getMode());
		assertEquals(3, preferences.getModeValue());
	}
}
