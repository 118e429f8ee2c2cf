/*
 * Common base for the edits, built on AbstractUndoableEdit. It adds plain flags that canUndo and
 * canRedo return as they stand, a settable presentation name, and undo and redo that do nothing.
 * It also holds one static shared name for all subclasses, which is set to an empty string at
 * class load if it is unset and read by subclasses through getSharedName.
 */
package seq;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class UndoEditBase extends AbstractUndoableEdit{
    
    /**
     * Both flags start false and are raised by subclass constructors; nothing here changes them
     * after an undo or redo.
     */
    boolean redoable =false;
    boolean undoable = false;
    
    private static String sharedName;
    
    String presentationName ="";
    static
    {
        if(getSharedName()==null)
            setSharedName("");
    }
    
    
    
    public UndoEditBase(String name)
    {
        super();
        presentationName = name;
    }
    
    /**
     * Returns the flag alone, without the inherited undo/redo state, so the value stays the same
     * across repeated undo calls.
     */
    public boolean canUndo()
    {
        return undoable;
    }
    public boolean canRedo()
    {
        return redoable;
    }
    
    
    public String getPresentationName()
    {
        return presentationName;
    }
    
    public void setPresentationName(String name)
    {
        presentationName = name;
    }
    
    public void redo() throws CannotRedoException {
    }
    
    public void undo() throws CannotUndoException {
    }
    
    protected LabelSet captureSelection(Item selectionOwner)
    {
        String label = getSharedName();
        LabelSet selection = selectionOwner.getLabelSet();
        // Returns null only when the owner has no label set and the shared name is non-null. A
        // null label set with a null shared name would reach clone and throw NullPointerException.
        if(selection == null && label != null)
        {
            return null;
        }
        return (LabelSet)selection.clone();
    }

    public static void setSharedName(String value) {
        sharedName = value;
    }

    public static String getSharedName() {
        return sharedName;
    }
}
