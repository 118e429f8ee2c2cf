package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;

import org.junit.jupiter.api.Test;

class BaseActionTest
{
	static class Probe extends BaseAction
	{
		ActionEvent seen;

		Probe()
		{
			super(ActionType.SYNC);
		}

		@Override
		protected void onActivated(ActionEvent e)
		{
			seen = e;
		}

		@Override
		protected int getMode()
		{
			return 0;
		}
	}

	@Test
	void aRunReachesTheHookAndTheLevelThatTheSubclassOverrides()
	{
		Probe probe = new Probe();
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "");
		probe.actionPerformed(event);
		assertSame(event, probe.seen);
		assertEquals(0, probe.getLevel());
	}
}
