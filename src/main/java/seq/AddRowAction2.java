/*
 * Action that appends a blank row to the ReportDialog's editor and opens that row's first cell for
 * editing.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AddRowAction2 extends AbstractAction
{
    final ReportDialog owner;

    AddRowAction2(ReportDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ev)
    {
        owner.editor.addBlankRow();

        // start editing the new row
        int col = 0;
        // This assumes addBlankRow appends at the end. For example, 4 rows after the add gives row
        // 3.
        int row = owner.editor.getRowCount() - 1;
        owner.editor.editCell(row, col);
    }
}
