/*
 * Compound edit that records a document's selection, anchor and child list when it is built. On
 * undo it undoes its parts, moves any items passed to setSnapshot into the session trash, and then
 * puts the recorded values back. Redo does not replay the parts; it runs the edit-mode or
 * plan-mode action instead, chosen by the forward flag.
 */
package seq;

import java.util.Vector;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;

public class TextEditGroup extends CompoundEdit {
	private ItemList snapshot = null;
	private int caretStart, caretEnd;
	private int anchorPosition;
	private Document2 owner;
	private Vector savedEdits;

	private boolean forward;

	public TextEditGroup(Document2 seq, boolean forward) {
		super();
		caretStart = seq.getSelectionStart();
		caretEnd = seq.getSelectionEnd();
		owner = seq;
		anchorPosition = owner.getAnchorPosition();
		ItemList il = seq.getChildList();
		// A missing child list is stored as an empty vector, so undo passes an empty vector to
		// setItems rather than null.
		savedEdits = (il == null ? new Vector() : il.toVector());
		this.forward = forward;
    }

	@Override
    public void undo() throws CannotUndoException {
		owner.beginUpdate();
		super.undo();
		if (snapshot != null) {
			if (snapshot.size()>0) {
				FolderStore session = App.getSession();
				Document2 trash = session.getTrash();
				session.moveItemsTo(snapshot, trash, owner, true);
			}
		}
		owner.setSelectionStart(caretStart);
		owner.setSelectionEnd(caretEnd);
		owner.setItems(savedEdits);
		owner.setAnchorPosition(anchorPosition);
		owner.endUpdate();
	}
	
	@Override
    public void redo() throws CannotRedoException {
		String selName = UndoEditBase.getSharedName();
		if (!forward) {
			PlanModeAction.getInstance().actionPerformed(null);
			if (selName!=null) {
				return;
			}
		} 
		// forward groups, and reverse groups without a shared name, run the edit mode action
		EditModeAction.getInstance().actionPerformed(null);
	} 
	
	public void setSnapshot(ItemList sl) {
		snapshot = sl;
	}
}
