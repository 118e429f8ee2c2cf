/*
 * One-shot 40 ms timer that, when it fires, lets the ColumnTable prepare its repaint and then
 * repaints the table and its header, in that order.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

class RepaintTimer extends Timer implements ActionListener {
    final ColumnTable table;

    RepaintTimer(ColumnTable table) {
        super(40, null);
        this.table = table;
        addActionListener(this);
        setRepeats(false);
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
        table.prepareRepaint();
        table.repaint();
        table.getTableHeader().repaint();
    }
}
