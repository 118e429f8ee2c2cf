/*
 * Undoable replacement of one character at one row of an Item, done each time through a fresh
 * TextRewriter. The rewriter offers two paths: replaceChar after setMode with the saved selection
 * text, and applyFixAt with the parent Task. The chained flag decides which path undo and redo
 * use, and they mirror each other. A chained edit undoes through replaceChar and redoes through
 * applyFixAt; an unchained edit does the reverse.
 */
package seq;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class CharReplaceEdit extends UndoEditBase{
    private char oldChar;
    private char newChar;
    private int row;
    private Item target;
    private Task editor;
    private String text;
    /**
     * Defaults to false, so the six-argument constructor builds an unchained edit.
     */
    private boolean chained = false;
    private static final String label = decodeString(79, toXorChars(""));
    
    public CharReplaceEdit(Item target, int row, char oldChar, char newChar, Task parent, String selectionText)
    {
        super(label);
        // canUndo and canRedo in UndoEditBase report these flags as set, with nothing else gating
        // them.
        this.redoable = true;
        this.undoable = true;
        this.target = target;
        this.row = row;
        this.oldChar = oldChar;
        this.newChar = newChar;
        this.editor = parent;
        this.text = selectionText;
    }
    
    public CharReplaceEdit(Item target, int row, char oldChar, char newChar, Task parent, String selectionText, boolean chained)
    {
        // Builds the edit through the main constructor first, then overrides only the chained
        // flag.
        this(target, row, oldChar, newChar, parent, selectionText);
        this.chained = chained;
    }
    
    public void undo() throws CannotUndoException
    {
        String label = getSharedName();
        // The chained path restores oldChar through replaceChar and returns while the shared name
        // is non-null; if the name were null it would also run applyFixAt.
        if(chained)
        {
            TextRewriter edit = new TextRewriter();
            edit.setMode(text);
            edit.replaceChar(target, row, oldChar);
            if(label != null)
                return;
        }
        
        // Unchained path: applyFixAt writes oldChar back at row, with the parent Task passed
        // alongside.
        TextRewriter edit = new TextRewriter();
        edit.applyFixAt(target, row, oldChar, editor);
    }
    
    public void redo() throws CannotRedoException
    {
        String label = getSharedName();
        // The chained redo mirrors the chained undo: applyFixAt applies newChar, and the same
        // shared-name check decides whether replaceChar also runs.
        if(chained)
        {
            TextRewriter edit = new TextRewriter();
            edit.applyFixAt(target, row, newChar, editor);
            if(label != null)
                return;
        }
        
        TextRewriter edit = new TextRewriter();
        edit.setMode(text);
        edit.replaceChar(target, row, newChar);
    }
    
    public Item getTarget()
    {
        return target;
    }

    /**
     * Only a one-character input has its character masked here; empty and longer inputs go through
     * to decodeString unchanged.
     */
    private static char[] toXorChars(String input)
    {
        char[] chars = input.toCharArray();
        if(chars.length == 1)
        {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    // XOR-decodes the characters with a key rotating over seven values
    private static String decodeString(int seed, char[] chars)
    {
        int length = chars.length;
        // The buffer is the array passed in, so decoding rewrites that array in place before it
        // becomes an interned String.
        char[] buffer = chars;
        int key = seed;
        for(int index = 0; length > index; index++)
        {
            char encoded = buffer[index];
            int mask;
            switch(index % 7)
            {
                case 0:
                    mask = 37;
                    break;
                case 1:
                    mask = 62;
                    break;
                case 2:
                    mask = 82;
                    break;
                case 3:
                    mask = 30;
                    break;
                case 4:
                    mask = 38;
                    break;
                case 5:
                    mask = 15;
                    break;
                default:
                    mask = 82;
            }
            buffer[index] = (char)(encoded ^ (key ^ mask));
        }
        return new String(buffer).intern();
    }
}
