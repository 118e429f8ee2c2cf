package seq;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

/**
 * Abstract class to implement the various copy and paste commands, as well
 *  as other functionality for an application's modal dialog window
 */
public abstract class TextEditDialog
  extends BaseDialog
{

  protected final int copySource = 0;

  protected final int pasteTarget = 1;

  protected final int cutTarget = 2;

  protected final int selectAllTarget = 3;

  private static final String escapeHint = decodeString( 73,
    toXorChars( "" ) );
  /**
   * Constructor for a modal dialog
   */
  public TextEditDialog( Frame parent, String title )
  {
    super( parent, title, true );
  }
  /**
   * Constructor for a modal dialog
   */
  public TextEditDialog( Dialog parent, String title )
  {
    super( parent, title, true );
  }
  /**
   * Constructor for a modal dialog
   */
  public TextEditDialog( Frame parent )
  {
    super( parent, true );
  }
  /**
   * Constructor for a modal dialog
   */
  public TextEditDialog( Dialog parent )
  {
    super( parent, true );
  }

  /**
   * Performs keyboard event processing
   * @param event KeyEvent object which identifies the key that was pressed
   */
  @Override
  protected void processKeyEvent( KeyEvent event )
  {
    int[] chk = getHideState();
    if ( Platform.isMac() )
    {
      handleCommandKey( event );
      if ( chk == null ) return;
    }
    handleEscapeKey( event );
  }

  /**
   * Performs keyboard events related to the command key
   * @param event KeyEvent object which identifies the key that was pressed
   */
  private void handleCommandKey( KeyEvent event )
  {
    int[] chk = getHideState();
    if ( (event.getKeyCode() == KeyEvent.VK_C) && event.isMetaDown() )
    {
      copySelection();
      if ( chk == null ) return;
    }
    if ( (event.getKeyCode() == KeyEvent.VK_V) && event.isMetaDown() )
    {
      pasteText();
      if ( chk == null ) return;
    }
    if ( (event.getKeyCode() == KeyEvent.VK_A) && event.isMetaDown() )
    {
      selectAllText();
      if ( chk == null ) return;
    }
    super.processKeyEvent( event );
  }

  /**
   * Performs Escape key processing
   * @param event KeyEvent object which identifies the key that was pressed
   */
  private void handleEscapeKey( KeyEvent event )
  {
    int[] chk = getHideState();
    if ( event.getKeyChar() == KeyEvent.VK_ESCAPE )
    {
      if ( event.paramString().indexOf( escapeHint ) <= -1 )
        return;
      onEscape();
      if ( chk == null ) return;
    }
    super.processKeyEvent( event );
  }

  /**
   * Copies a block of text to the systemwide clipboard
   * @param clip String which has the text data that is to be copied to the
   *  systemwide clipboard
   */
  public void copyToClipboard( String clip )
  {
    ClipboardSnippet.copyToClipboard( clip );
  }

  /**
   * Pastes into the range of the source text marked by start and end points
   * @param source String which has the text data to paste into
   * @param start int which identifies the start of the range
   * @param end int which identifies the end of the range
   * @return String which has the resulting text
   */
  public String removeRange( String source, int start, int end )
  {
    return ClipboardSnippet.pasteInto( source, start, end );
  }

  /**
   * Copies text from a specified text field
   */
  protected void copySelection()
  {
    JTextComponent data = getTextField( copySource );
    if ( data != null )
    {
      String value = "";
      copyToClipboard( data.getSelectedText() );
    }
  }

  /**
   * Pastes text into a specified text field
   */
  protected void pasteText()
  {
    JTextComponent data = getTextField( pasteTarget );
    if ( data != null )
    {
      String value = data.getText();
      int start = data.getSelectionStart();
      int end = data.getSelectionEnd();
      int tail = value.length() - end;
      value = removeRange( value, start, end );
      data.setText( value );
      data.setCaretPosition( value.length() - tail );
    }
  }

  /**
   * Override in derived class
   * @param kind the index of the desired TextField
   * @return JTextComponent object which is the target of the desired operation.
   *  Null means that the action should be ignored
   */
  protected abstract JTextComponent getTextField( int kind );

  /**
   * Override in derived class to perform the cancel action for this dialog
   */
  protected abstract void onEscape();

  /**
   * Selects the complete content of a specified text field
   */
  protected void selectAllText()
  {
    JTextComponent data = getTextField( selectAllTarget );
    if ( data != null )
      data.selectAll();
  }

  private static char[] toXorChars( String arg )
  {
    char[] arr = arg.toCharArray();
    if ( arr.length == 1 )
    {
      arr[0] = (char) (arr[0] ^ 6);
    }
    return arr;
  }

  private static String decodeString( int delay, char[] charArray )
  {
    int length = charArray.length;
    char[] arr = charArray;
    int seed = delay;
    int i = 0;
    while (length > i)
    {
      int slot = i % 7;
      arr[i] = (char) (arr[i] ^ (seed ^ (slot == 0 ? 50 : slot == 1 ? 106 : slot == 2 ? 99 : slot == 3 ? 71 : slot == 4 ? 14 : slot == 5 ? 122 : 6)));
      i++;
    }
    return new String(arr).intern();
  }
}
