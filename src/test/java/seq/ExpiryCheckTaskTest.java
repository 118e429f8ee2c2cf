package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class ExpiryCheckTaskTest
{
	private int runsOf(long millisLeft) throws Exception
	{
		AtomicInteger runs = new AtomicInteger();
		ExpiryCheckTask task = new ExpiryCheckTask(EnvironmentTest.key(millisLeft))
		{
			void check()
			{
				runs.incrementAndGet();
				super.check();
			}
		};
		Timer timer = new Timer(true);
		timer.scheduleAtFixedRate(task, 0L, 50L);
		Thread.sleep(400L);
		timer.cancel();
		return runs.get();
	}

	@Test
	void checkingStopsInTheLastMinute() throws Exception
	{
		assertEquals(1, runsOf(30000L));
		assertTrue(runsOf(3600000L) > 1);
	}

	@Test
	void inTheLastHalfHourTheCheckMovesToASixMinuteRepeatAndWarnsOfTheMinutesLeft() throws Exception
	{
		List<Long> periods = new ArrayList<>();
		Timer timer = new Timer(true)
		{
			public void scheduleAtFixedRate(TimerTask task, long delay, long period)
			{
				if (task instanceof ExpiryCheckTask)
					periods.add(period);
				super.scheduleAtFixedRate(task, delay, period);
			}
		};
		ReschedulingCheckTask far = new ReschedulingCheckTask(EnvironmentTest.key(7200000L), timer);
		far.run();
		assertTrue(periods.isEmpty());

		ReschedulingCheckTask near = new ReschedulingCheckTask(EnvironmentTest.key(20 * 60000L), timer);
		near.run();
		timer.cancel();
		assertEquals(List.of(6 * 60000L), periods);
		String[] warned = new String[1];
		for (int i = 0; i < 100 && warned[0] == null; i++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing()) {
						JOptionPane pane = find((JDialog) w);
						String text = pane == null ? "" : String.valueOf(pane.getMessage());
						if (text.startsWith("test")) { // the key's owner, its reference and the minutes left
							w.dispose();
							if (text.matches(".* (19|20)"))
								warned[0] = text;
						}
					}
			});
		}
		assertNotNull(warned[0]);
	}

	private static JOptionPane find(JDialog dialog)
	{
		for (java.awt.Component c : dialog.getContentPane().getComponents())
			if (c instanceof JOptionPane)
				return (JOptionPane) c;
		return null;
	}
}
