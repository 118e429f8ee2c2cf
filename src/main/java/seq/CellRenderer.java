/*
 * Draws each table cell as a grey-bordered panel with two stacked labels, filled from the first
 * two comma-separated tokens of a String value. The same panel is rebuilt and returned for every
 * cell. Column 0 is right-aligned and all other columns are centered. Columns after 0 that are
 * neither excluded nor selected keep a plain background, while selected ones take the table's
 * selection colour.
 */
package seq;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
*Anything to do with the CellRenderer for the table is here
*/

class CellRenderer extends JPanel implements TableCellRenderer {

    final CheckState table;

    CellRenderer(CheckState table) {
        super();
        this.table = table;
    }


    public java.awt.Component getTableCellRendererComponent(
        JTable tableView,java.lang.Object value,
        boolean isSelected,boolean hasFocus,int row,int column) {

        // The one panel instance is reused for every cell, so the labels from the previous call
        // must be removed or they would pile up.
        removeAll();
        setOpaque(true);
        setLayout(new GridLayout(2,1));
        setBorder(BorderFactory.createLineBorder(Color.GRAY));
        JLabel topLabel = new JLabel();
        JLabel bottomLabel = new JLabel();
        add(topLabel);
        add(bottomLabel);

        int alignment = column == 0 ? JLabel.RIGHT : JLabel.CENTER;
        topLabel.setHorizontalAlignment(alignment);
        bottomLabel.setHorizontalAlignment(alignment);

        topLabel.setFont(table.cellFont);
        bottomLabel.setFont(table.cellFont);

        // A single space, not an empty string, keeps each row a full text line high when the value
        // is null, not a String, or short of tokens.
        String top = " ";
         String bottom = " ";
        if (value != null && (value instanceof String)) {

            try {
                String stringForm = (String)value;
                CommaTokenizer tokenizer = new CommaTokenizer(stringForm);

                top = tokenizer.nextToken();
                // If this second call throws, top keeps the first token and bottom stays a space.
                bottom = tokenizer.nextToken();
            }
            catch(RuntimeException e) {
                //don't worry about it, do best
            }
        }
        topLabel.setText(top);
        bottomLabel.setText(bottom);


        //highlight the selected column
        if (column <= 0)
            return this;
        if (CheckState.isColumnExcluded(table,column))
            return this;
        if (!table.isColumnSelected(column))
            return this;
        else {
            Color b = table.getSelectionBackground();
            // Labels are transparent by default, so the background colour would not show without
            // this.
            topLabel.setOpaque(true);
            bottomLabel.setOpaque(true);
            topLabel.setBackground(b);
            bottomLabel.setBackground(b);
        }

        return this;

    }


}
