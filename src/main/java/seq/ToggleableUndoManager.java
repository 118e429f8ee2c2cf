/*
 * Undo manager that, when disabled, reports edits as added without storing them, and refreshes the
 * undo actions after adds and discards.
 */
package seq;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public class ToggleableUndoManager extends UndoManager {
	@Override
    public boolean addEdit(UndoableEdit anEdit) {
		ListenerHub[] state = LayoutHelper.getHubs();
		if(!enabled) return true;
		boolean added = super.addEdit(anEdit);
		if(added) {
			Initializer.updateUndoActions();
			if (state != null) {
				return added;
			}
		}
		// Reached when the edit was refused or no listener hubs exist.
		discardAllEdits();
		return added;
	}
	
	@Override
    public void discardAllEdits() {
		super.discardAllEdits();
		Initializer.updateUndoActions();
	}
	
	private boolean enabled = true;
	
	public void setEnabled(boolean e) {
		enabled = e;
	}

}
