/*
 * Compound edit that, for each CharReplaceEdit added, records its target item and the ready state
 * of that item's parent folders up to the root. Undo replays the parts, fires a change of the
 * configured level on the tracked items, then puts the recorded ready states back. Redo only
 * replays the parts and fires the change.
 */
package seq;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

public class TrackedStateEdit extends CompoundEdit {
	/**
	 * Change code passed to fireChange; it defaults to 3 and is replaced by setLevel.
	 */
	private int level = 3;
	private ItemList trackedEdits;
	private Hashtable<Document2,Boolean> stateByTarget;
	
	public TrackedStateEdit() {
		super();
		trackedEdits = new ItemList();
		stateByTarget = new Hashtable<Document2,Boolean>();
	}
	
	@Override
    public void undo() throws CannotUndoException {
	    super.undo();
	    applyLevel();
	    restoreStates();
	} 
	
	private void restoreStates() {
		String selName = UndoEditBase.getSharedName();
		Enumeration<Document2> e = stateByTarget.keys();
		while (e.hasMoreElements()) {
		    Document2 s = e.nextElement();
			Boolean ready = stateByTarget.get(s);
			if (s!=null && ready != null) {
				s.getState().setReady(ready.booleanValue());
			}
			// With no shared name, only the first folder in hashtable order is restored.
			if (selName==null) {
				break;
			}
		}
	}
	
	@Override
    public void redo() throws CannotUndoException {
		super.redo();
		applyLevel();
	}

	@Override
    public boolean addEdit(UndoableEdit anEdit) {
		boolean added = super.addEdit(anEdit);
		if (added && anEdit instanceof CharReplaceEdit) {
			trackEdit(((CharReplaceEdit)anEdit).getTarget());
		}
		return added;
	}
	
	private void trackEdit(Item edit) {
		// Each target is tracked once, so its folders are walked only the first time it is seen.
		if (!trackedEdits.contains(edit)) {
			trackedEdits.add(edit);
			trackState(App.getSession().getParentFolder(edit));
		}
	}
	
	// records the ready state of the document and each of its parent folders
	private void trackState(Document2 doc) {
		// The walk stops at null or at the root, so the root's state is never recorded.
		if (doc == null || doc.isRoot()) return;
		// A folder that is already recorded keeps its first state, which is the one undo restores.
		if (!stateByTarget.containsKey(doc) && (doc.hasState())) {
			final boolean ic = doc.getState().isReady();
			stateByTarget.put(doc, new Boolean(ic));
		}
		trackState(App.getSession().getParentFolder((Item)doc));
	}
	
	private void applyLevel() {
		String selName = UndoEditBase.getSharedName();
		Iterator<Item> it = trackedEdits.iterator();
		while (it.hasNext()) {
			Item edit = it.next();
			edit.fireChange(level);
			if (selName==null) {
				break;
			}
		}
	}

	public void setLevel(int lvl) {
		level = lvl;
	}
}
