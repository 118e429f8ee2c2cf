/*
 * Range edit whose undo is inherited from RangeEdit and whose redo reruns a shared validator
 * action between AppRuntime.disableUndo and enableUndo, in the way StateRestoreEdit does for
 * typing.
 */
package seq;

import javax.swing.undo.CannotRedoException;

public class ActionEdit extends RangeEdit {
    boolean useAlt;

    public ActionEdit(Item target, int start, int end, boolean useAlt) {
        super(target, start, end);
        this.useAlt = useAlt;
    }

    @Override
    public void redo() throws CannotRedoException {
        String alt = getSharedName();
        try {
            AppRuntime.disableUndo();
            // With useAlt set, EndBoundsValidator runs and redo returns early while the shared
            // name is non-null; otherwise StartBoundsValidator runs as well.
            if (useAlt) {
                EndBoundsValidator.getInstance().actionPerformed(null);
                if (alt != null)
                    return;
            }
            StartBoundsValidator.getInstance().actionPerformed(null);
        } finally {
            AppRuntime.enableUndo();
        }
    }
}
