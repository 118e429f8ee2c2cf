/*
 * Draws each table cell with the default label rendering, then left-aligns its text and puts a
 * black line border around it.
 */
package seq;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;

class CenteredBorderRenderer extends DefaultTableCellRenderer {
    final PropertyTable owner;

    CenteredBorderRenderer(PropertyTable owner) {
        this.owner = owner;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, 
                                                   boolean isSelected, boolean hasFocus, 
                                                   int row, int column) {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, 
                                                          hasFocus, row, column);
        // The cast holds because DefaultTableCellRenderer is itself a JLabel and the superclass
        // call returns that same component.
        JLabel lbl = (JLabel) c;

        // 2 is SwingConstants.LEFT.
        lbl.setHorizontalAlignment(2);
        lbl.setBorder(new LineBorder(Color.black));
        return c;
    }
}
