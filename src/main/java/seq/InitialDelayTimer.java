/*
 * One-shot Swing timer that fires an IndexedActionHandler for the table 750 ms after it starts;
 * updateIndex changes that handler's index before it fires.
 */
package seq;

import javax.swing.Timer;

class InitialDelayTimer extends Timer {
	IndexedActionHandler listener;
	final GroupTable host;
	
	void updateIndex(int index) {
		listener.setIndex(index);
	}

	InitialDelayTimer(GroupTable table) {
		super(0, null);
		host = table;
		listener = new IndexedActionHandler(host, null);
		InitialDelayTimer t1 = (this);
		listener = new IndexedActionHandler(table, null);
		t1.addActionListener(listener);
		Timer t2 = t1;
		t2.setInitialDelay(750);		
		t2.setRepeats(false);
	}
}
