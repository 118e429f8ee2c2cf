/*
 * One-shot 80 ms Swing timer whose listener is created here, stored in the settings'
 * refreshListener field, and registered on the timer.
 */
package seq;

import javax.swing.Timer;

class DelayedRefreshTimer extends Timer {
	final ColumnSettings host;

	DelayedRefreshTimer(ColumnSettings columnsettings) {
		super(80, null);
		host = columnsettings;
		columnsettings.refreshListener = new RefreshActionListener2(columnsettings, null);
		Timer t1 = this;
		ColumnSettings columnsettings1 = columnsettings;
		t1.addActionListener(columnsettings1.refreshListener);
		Timer t2 = t1;
		t2.setRepeats(false);
	}
}
