package seq;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ActionTypeTest
{
	@Test
	void aKeyGivesAnEntryWithItsHiddenTextsBlank()
	{
		Entry entry = ActionType.findEntry(ActionType.FILE_MENU);
		assertNotNull(entry);
		assertSame(entry, ActionType.findEntry(ActionType.FILE_MENU));
		assertEquals("", ActionType.getText(ActionType.FILE_MENU));
		assertEquals(0, ActionType.getMnemonic(ActionType.FILE_MENU));
		assertNull(ActionType.findEntry(null));
		assertNull(ActionType.getToolTip(null));
	}
}
