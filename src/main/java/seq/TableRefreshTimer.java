/*
 * One-shot 80 ms timer whose listener only repaints the ColumnTable when it fires.
 */
package seq;

import javax.swing.Timer;

class TableRefreshTimer extends Timer {
    final ColumnTable table;

    TableRefreshTimer(ColumnTable table) {
        super(80, null);
        this.table = table;
        addActionListener(event -> table.repaint());
        setRepeats(false);
    }
}
