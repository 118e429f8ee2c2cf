package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import org.junit.jupiter.api.Test;

class ClockCheckerTest
{
	@Test
	void clockSetBackBeforeALaterTimeSeenIsRefused() throws Exception
	{
		ClockChecker checker = new ClockChecker();
		checker.verify(new Date(System.currentTimeMillis() - 60000L));

		checker.setTimestamp(new Date(System.currentTimeMillis() + 3600000L));
		assertThrows(WrappedStateException.class, () -> checker.verify(new Date(0L)));

		checker.reset();
		checker.verify(new Date(0L));
	}
}
