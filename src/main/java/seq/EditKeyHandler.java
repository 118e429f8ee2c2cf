package seq;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.undo.CompoundEdit;

public abstract class EditKeyHandler extends KeyAdapter
{
	protected Item target;
	Object anchor;
	EditKeyHandler self;
	Vector undoList = new Vector();
	private boolean recording;

	EditKeyHandler()
	  {
		self = this;
	  }
	@Override
	public void keyTyped( KeyEvent ke )
    {
		AppRuntime.markStart();
		if( !ke.isAltDown() && !ke.isControlDown() && !ke.isMetaDown() )
		{
	    	char ch = ke.getKeyChar();
			if( DnaUtils.isKnownBase(ch))
			{
				insertTyped(ch);
				ke.consume();
			}
		}
    } //end of keyTyped()
	@Override
	public void keyPressed(KeyEvent ke)
    {
		AppRuntime.markStart();
		int keyCode = ke.getKeyCode();
		boolean meta = ke.isMetaDown();
		boolean alt = ke.isAltDown();
		boolean ctrl = ke.isControlDown();
		boolean mouseDown = AbstractMouseHandler.isSuppressed();
		boolean shift = ke.isShiftDown();
    boolean isModified = meta || alt || ctrl;
		switch (keyCode)
		{
		  case KeyEvent.VK_LEFT:	case KeyEvent.VK_RIGHT:
		  case KeyEvent.VK_UP:	case KeyEvent.VK_DOWN:
		  {
		  	if (isModified) return;
			handleNavigation(ke, shift);
			ke.consume();
  			if (mouseDown) return;
		  }
		  // falls through
		  case KeyEvent.VK_DELETE:	case KeyEvent.VK_BACK_SPACE:
    		{
    		  if (!Platform.isMac() || isModified || shift) return;
    		  handleNavigation(ke, shift);
    		  ke.consume();
    		  if (mouseDown) return;
    		}
		  // falls through
		  case KeyEvent.VK_PAGE_DOWN:	case KeyEvent.VK_PAGE_UP:
	    case KeyEvent.VK_HOME: case KeyEvent.VK_END:
	    {
	      handleNavigation(ke, shift);
	      ke.consume();
		  if (mouseDown) return;
	    }
	    // falls through
	    case KeyEvent.VK_W:
	    {
	      if (Platform.isMac() && meta && !shift && !ctrl && !alt)
	      {
	        triggerAction();
	        ke.consume();
	      }
	      return;
	    }
	    default: return;
	  }
    } //end of keyPressed()
	@Override
	public void keyReleased(KeyEvent ke) {}
	public void insertTyped(char ch)
	{
		boolean mouseDown = AbstractMouseHandler.isSuppressed();
    if (target.isLocked() || AppRuntime.isRecovering())
    {
      Toolkit.getDefaultToolkit().beep();
      return;
    }
		int docID;
		FolderStore session = App.getSession();
		Document2 doc = session.getParentFolder(target);
		if (doc == null)
		{
			doc = (Document2)(target);
		}
		CompoundEdit composite;
		docID = target.getEditMode();
		boolean includeOnUndoable = (doc.isGroup() &&  docID != 1);
		composite = new SequenceSnapshotEdit(doc, target, includeOnUndoable);
		if (target == doc)
		{
			replaceSelection(ch, composite);
			if (mouseDown)
			{
				composite.end();
				App.postEdit(composite);
				return;
			}
		}
		if (docID > 0)
		{
			// caret position at the time of the input event
			int[] caret = target.getSelection();
			insertWithUndo(ch, composite);
			moveCaretTo(caret[0]);
			Event event2 = (docID == 1)? new Event(2, caret) : null;
			if (event2 == null || !mouseDown) event2 = new Event(3);
			target.postEvent(event2);
			target.postEvent(new Event(17));
		}
		composite.end();
		App.postEdit(composite);
    }
	private void moveCaretTo(int start)
    {
    int lim = Math.min(start + 1, target.getLength() - 1);
		target.beginUpdate();
		target.moveCaret(lim + target.getOffset());
		target.clearSelection();
    int end = target.getCaret();
    target.select(end, end);
		target.endUpdate();
    } //end of moveCaretTo()
	private void replaceSelection(char ch, CompoundEdit composite)
    {
		Document2 doc = (Document2) target;
		Item[] components = doc.getParts();
		boolean mouseDown = AbstractMouseHandler.isSuppressed();
		int[] caret = doc.getSelection();
		if( caret.length > 0)
		{
			int start = doc.getSelection()[0];
			int length = doc.getSelection().length;
			int end = start + length - 1;
			CompoundEdit forUndelete = new SequenceSnapshotEdit(doc, doc);
			forUndelete.end();
			composite.addEdit(forUndelete);
			boolean completed = true;
			for (int i = 0; i < components.length; i++)
			{
				target = components[i];
				target.beginUpdate();
				int offset = target.getOffset();
				int start2 = start - offset;
				int end2 = end - offset;
				int[] range = target.getSelection();
				if (mouseDown)
				{
					if( start2 < 0 && length > 1 ) adjustSelection(start2, end2);
					if (range.length > 0) insertWithUndo(ch, composite);
					target.endUpdate();
				} else
				{
					completed = false;
					break;
				}
			}
			if (completed)
			{
				target = doc;
				computeCaret(ch);
			}
			RangeShifter.shift(doc, doc.getParts(), start, start);
		}
    } //end of replaceSelection()
	private void adjustSelection( int start, int end)
    {
		boolean mouseDown = AbstractMouseHandler.isSuppressed();
    int length = end - start + 1;
    int caret = target.getOffset();
		if (end < 0)
		{
			target.setOffset( caret - length + 1 );
			if (mouseDown) return;
		}
		target.setOffset( caret + start );
    } //end of adjustSelection()
    private void insertWithUndo(char ch, CompoundEdit composite)
    {
		boolean mouseDown = AbstractMouseHandler.isSuppressed();
		if (target instanceof Document2)
		{
			replaceSelection(ch, composite);
			recordUndo();
			if (mouseDown) return;
		}
		insertText(ch, composite);
    } //end of insertWithUndo()
	private void insertText(char ch, CompoundEdit composite)
    {
    if (target.isLocked())
    {
      SettingsWriter settings = App.getSettingsWriter();
	  settings.showMessage(messages[0] + target.getTitle() + messages[1], 3);
      return;
    }
		int docID = target.getEditMode();
		if (docID > 0)
		{
			boolean insert = true;
			// skip the edit when the typed character matches the current one
			if (docID == 1)
			{
				int pos = target.getSelectionStart();
				char current = Character.toUpperCase(target.charAt(pos));
				char toCheck = Character.toUpperCase(ch);
				insert = (current != toCheck);
			}
			target.beginUpdate();
			if (insert)
			{
				composite.addEdit(new StateRestoreEdit(target, ch, self));
				computeCaret(ch);
				recordUndo();
			}
			target.endUpdate();
		}
    } //end of insertText()
	private void recordUndo()
    {
		boolean mouseDown = AbstractMouseHandler.isSuppressed();
    boolean accountable = target.getEditMode() > 0;
    if( accountable )
    {
      Event event = null;
      if (recording)
      {
        AbstractDetailPanel current = App.getCurrentItem();
        event = new Event(target, 2, target.getSelection(), current);
      }
			if (event == null || !mouseDown) event = new Event(target, 3);
      undoList.add(event);
    }
    } //end of recordUndo()
	private int computeCaret( char ch)
    {
		boolean mouseUp = AbstractMouseHandler.isUnsuppressed();
		int start = target.getSelectionStart();
		int end = target.getSelectionEnd();
		int caret = start;
		if (end > start)
		  {
    	int max = target.getRegionStart();
    	int min = target.getRegionEnd();
		  boolean notLikeRegion = start < max;
    	boolean notLikeOutboard = end > min;
    	boolean done = false;
		  if (end < max || start > min)
    	{
			caret = start;
        target.deleteRange(start + 1, end);
        done = !mouseUp;
			}
			if (!done && notLikeRegion && notLikeOutboard)
	  		{
	  			caret = 0;
          target.deleteRange(0, max - 1);
          target.deleteRange(1, target.getLength() - 1);
          done = !mouseUp;
			}
			if (!done)
			{
				if (notLikeRegion)
				{
	  				caret = max;
					if (caret + 1 <= end)
          target.deleteRange(caret + 1, end);
					if (caret - 1 >= start)
					{
          target.deleteRange(start, caret - 1);
						caret = start;
						if (mouseUp) target.deleteRange(caret + 1, end);
					}
				}
				else
				{
					caret = start;
       			target.deleteRange( caret + 1, end );
				}
			}
			if (mouseUp) caret = target.getSelectionStart();
    	}
		else
		{
			caret = target.getSelectionStart();
		}
		if (!(target instanceof Document2)) target.setCharAt(caret, ch);
		return caret;
    } //end of computeCaret()
	protected void handleNavigation(KeyEvent ke, boolean extend)
    {
    boolean mouseDown = AbstractMouseHandler.isSuppressed();
		int keyCode = ke.getKeyCode();
		switch ( keyCode )
		{
			case KeyEvent.VK_BACK_SPACE:
	  		case KeyEvent.VK_DELETE:  deleteKey(keyCode); return;
			case KeyEvent.VK_RIGHT:
        moveRight(extend);
        if (mouseDown) return;
        // falls through
			case KeyEvent.VK_LEFT: moveLeft(extend); if (mouseDown) return;
			// falls through
			case KeyEvent.VK_UP:
        moveUp(extend);
      if (mouseDown) return;
      // falls through
			case KeyEvent.VK_DOWN:
        moveDown(extend);
        if (mouseDown) return;
        // falls through
			case KeyEvent.VK_PAGE_UP:
        pageUp(extend);
        if (mouseDown) return;
        // falls through
			case KeyEvent.VK_PAGE_DOWN:
        pageDown(extend); if (mouseDown) return;
        // falls through
			case KeyEvent.VK_HOME: 	moveToStart(extend); if (mouseDown) return;
			// falls through
			case KeyEvent.VK_END: 	moveToEnd(extend);  if (mouseDown) return;
				deleteKey(keyCode);
				return;
			default: return;
		}
    } //end of handleNavigation()
	protected void moveLeft(boolean extend)
    {
		int start = target.getCaret();
    boolean mouseUp = AbstractMouseHandler.isUnsuppressed();
    int end = target.getCaret() - 1;
		if( end < 0) end = 0;
    target.moveCaret(end + target.getOffset());
		if (!extend)
		{
			target.clearSelection();
			target.select(end, end);
		  if (!mouseUp) return;
		}
		updateSelection(start, end);
    } //end of moveLeft()
	protected void moveRight(boolean extend)
    {
		int start = target.getCaret();
    boolean mouseUp = AbstractMouseHandler.isUnsuppressed();
    int end = start + 1;
		int docSize = target.getLength();
		if( end >= docSize) end = docSize - 1;
    target.moveCaret(end + target.getOffset());
    if (!extend)
    {
      target.collapseSelection(end);
      if (!mouseUp) return;
    }
		updateSelection(start, end);
    } //end of moveRight()
	void updateSelection(int start, int end)
    {
		int[] range = target.getSelection();
	int from = end;
		boolean mouseDown = AbstractMouseHandler.isSuppressed();
	int to = end;
    boolean forward = true;
		if (range.length > 0)
		{
			int selStart = target.getSelectionStart();
			int selEnd = target.getSelectionEnd();
			boolean p1 = (start == selStart);
			boolean p2 = (start == selEnd);
			if ((p1 && end < start) || (p2 && end > start))
			{
				if (p1)
				{
					from = end; to = selEnd;
					forward = (range.length == 1 && end > start);
					if (mouseDown)
					{
						target.setSelection(from, to, forward);
						return;
					}
				}
				if (!p2)
				{
					target.setSelection(from, to, forward);
					return;
				}
				from = selStart; to = end;
				forward =  true;
				if (mouseDown)
				{
					target.setSelection(from, to, forward);
					return;
				}
			}
			if (p1)
			{
				int i1 = Math.min(selEnd, end);
				int i2 = Math.max(selEnd, end);
				from = i1; to = i2;
				forward = (end > selEnd);
				if (mouseDown)
				{
					target.setSelection(from, to, forward);
					return;
				}
			}
			if (p2)
			{
				int i1 = Math.min(selStart, end);
				int i2 = Math.max(selStart, end);
				from = i1; to = i2;
				forward = end > selStart;
			}
		}
		target.setSelection(from, to, forward);
    } //end of updateSelection()
  protected void moveUp(boolean extend) {}
  protected void moveDown(boolean extend) {}
	protected void pageUp(boolean extend) {}
  protected void pageDown(boolean extend) {}
	protected void moveToStart(boolean extend)
  {
		Document2 doc;
    boolean mouseDown = AbstractMouseHandler.isSuppressed();
		FolderStore session = App.getSession();
		if( target instanceof Document2)
		{
			doc = (Document2) target;
      if (!mouseDown) doc = session.getParentFolder(target);
		}
		else doc = session.getParentFolder(target);
		int targetOffset = target.getOffset();
		int start = 0, end = 0;
		if (extend)
		{
			end = target.getSelectionEnd();
			if (!mouseDown) end = start;
		}
		SearchNavigator.applyRangeDetailed(doc, target, start + targetOffset,
			end + targetOffset, start, end, true);
		if( ListenerHub.isEnabled())
		{
			AbstractMouseHandler.setSuppressed(!mouseDown);
		}
  } //end of moveToStart()
	protected void moveToEnd(boolean extend)
    {
		int start = 0;
		if (extend) start = target.getSelectionStart();
		target.clearSelection();
	    target.moveCaret(target.getLength() - 1 + target.getOffset());
		int end = target.getCaret();
		if (!extend) start = end;
		target.select(start, end);
    } //end of moveToEnd()
	protected void deleteKey( int vk )
    {
		boolean mouseDown = AbstractMouseHandler.isSuppressed();
    if (target.isLocked())
    {
      Toolkit.getDefaultToolkit().beep();
      return;
    }
		if( vk == KeyEvent.VK_DELETE)
		{
			StartBoundsValidator.getInstance().actionPerformed(null);
			if (mouseDown) return;
		}
		if( vk == KeyEvent.VK_BACK_SPACE)
		{
			EndBoundsValidator.getInstance().actionPerformed(null);
		}
    } //end of deleteKey()
	protected void triggerAction()
	{
		DeleteSelectionAction.getInstance().actionPerformed(null);
	}
	protected void setRecording( boolean r )
    {
      recording = r;
    } //end of setRecording()

  private static final String[] messages;

  private static char[] toChars(String data)
  {
    char[] chars = data.toCharArray();
    if(chars.length == 1)
      chars[0] ^= 17;
    return chars;
  }

  private static String decode(int key, char[] chars)
  {
    for(int i = 0, length = chars.length; i < length; i++)
    {
      char c = chars[i];
      switch(i % 7)
      {
        case 0: c ^= 66 ^ key; break;
        case 1: c ^= 56 ^ key; break;
        case 2: c ^= 39 ^ key; break;
        case 3: c ^= 90 ^ key; break;
        case 4: c ^= 44 ^ key; break;
        case 5: c ^= 45 ^ key; break;
        default: c ^= 17 ^ key; break;
      }
      chars[i] = c;
    }
    return new String(chars).intern();
  }

  static
  {
    // the packed data holds each part after a length character
    String[] decoded = new String[2];
    int index = 0;
    String packed = "";
    int length = packed.length();
    char partLength = '\u0007';
    int pos = -1;
    java.util.Arrays.fill(decoded, "");
    while (length > 0)
    {
      pos++;
      decoded[index++] = decode(9, toChars(packed.substring(pos, pos + partLength)));
      if ((pos += partLength) >= length)
        break;
      partLength = packed.charAt(pos);
    }
    messages = decoded;
  }
}
