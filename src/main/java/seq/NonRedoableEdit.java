/*
 * Compound edit holding a MenuCommands reference; canRedo always returns false, which blocks redo.
 */
package seq;

import javax.swing.undo.CompoundEdit;

class NonRedoableEdit extends CompoundEdit {
	final MenuCommands host;

	public NonRedoableEdit(MenuCommands m) {
		super();
		host = m;
	}

	@Override
    public boolean canRedo() {
		return false;
	}
}
