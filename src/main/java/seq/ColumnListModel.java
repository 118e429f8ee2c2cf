package seq;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

// Column model whose columns can all be removed at once.
//
public class ColumnListModel

  extends DefaultTableColumnModel
{
  // ============================================================
  // CONSTRUCTOR
  // ============================================================
  //
  protected ColumnListModel
    (CheckState parent)
  {
    super ();
    this.parent = parent;
  }//end constructor


  // ============================================================
  // METHOD:  removeAllColumns
  // ------------------------------------------------------------
  // Remove all TableColumn objects from this model, and stop
  // listening to their property changes.
  //
  public void removeAllColumns ()
  {
    int limit = super.tableColumns.size ();
    int i = 0;
    for (; i < limit; i++) {
      TableColumn tableColumn = super.tableColumns.elementAt (i);
      tableColumn.removePropertyChangeListener (this);
    }//end for
    super.tableColumns.clear ();

  }//end removeAllColumns


  // ============================================================
  // INSTANCE DATA
  // ============================================================
  //
  final CheckState parent;

}
