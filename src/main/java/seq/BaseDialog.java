package seq;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class BaseDialog
    extends JDialog
{

  protected final int innerInset = 2;

  protected final int leftInset = 5;

  private final int minDelayMs = 20;

  private final int closeDelayMs = 20;

  private final int showDelayMs = 20;

  private final int layoutDelayMs = 20;

  private static int[] hideState;

  private static final String closeKey;

    static {

    setHideState( (int[]) null );
    closeKey = decodeString( 119, toXorChars( "" ) );
  }

  /**
   * Constructor
   */
  public BaseDialog()
  {
    super();
  }

  /**
   * Constructor with parent
   * @param owner Dialog which is the parent of the created dialog
   */
  public BaseDialog( Dialog owner )
  {
    super( owner );
  }

  /**
   * Constructor with parent
   * @param owner Frame which is the parent of the created dialog
   */
  public BaseDialog( Frame owner )
  {
    super( owner );
  }

  /**
   * Constructor with parent and title
   * @param owner Frame which is the parent of the created dialog
   * @param title String which is the title of the created dialog
   */
  public BaseDialog( Frame owner, String title )
  {
    super( owner, title );
  }

  /**
   * Constructor with parent and modality
   * @param owner Dialog which is the parent of the created dialog
   * @param modal boolean which is true if the dialog is modal
   */
  public BaseDialog( Dialog owner, boolean modal )
  {
    super( owner, modal );
  }

  /**
   * Constructor with parent and modality
   * @param owner Frame which is the parent of the created dialog
   * @param modal boolean which is true if the dialog is modal
   */
  public BaseDialog( Frame owner, boolean modal )
  {
    super( owner, modal );
  }

  /**
   * Constructor with parent, title and modality
   * @param owner Dialog which is the parent of the created dialog
   * @param title String which is the title of the created dialog
   * @param modal boolean which is true if the dialog is modal
   */
  public BaseDialog( Dialog owner, String title, boolean modal )
  {
    super( owner, title, modal );
  }

  /**
   * Constructor with parent, title and modality
   * @param owner Frame which is the parent of the created dialog
   * @param title String which is the title of the created dialog
   * @param modal boolean which is true if the dialog is modal
   */
  public BaseDialog( Frame owner, String title, boolean modal )
  {
    super( owner, title, modal );
  }

  @Override
  public void dispose()
  {
    sleepMillis( 20 );
    super.dispose();
    sleepMillis( 20 );
  }

  /**
   * Hides the dialog
   */
  @Override
  public void hide()
  {
    sleepMillis( 20 );
    super.hide();
    sleepMillis( 20 );
  }

  /**
   * Adjusts setting of visibility for the dialog
   * @param value boolean which is false if the dialog is to be hidden
   */
  @Override
  public void setVisible( boolean value )
  {
    int[] chk = getHideState();
    if ( value )
    {
      super.setVisible( true );
      if ( chk == null )
        return;
    }
    hide();
  }

  /**
   * Pauses execution briefly on Mac platforms
   */
  public static void pauseBriefly()
  {
    sleepMillis( 20 );
  }

  /**
   * Puts the thread to sleep on Mac platforms
   * @param val The number of milliseconds to pause
   */
  private static void sleepMillis( int val )
  {
    try
    {
      if ( val <= 0 || !Platform.isMac() )
      {
        return;
      }
      Thread.sleep( val );
    }
    catch ( InterruptedException ignored )
    {
    }
  }

  /**
   * Obtains the GridBagConstraints object to use with this dialog
   * @return GridBagConstraints object to use with this dialog
   */
  protected GridBagConstraints createConstraints()
  {
    Insets tightInsets = new Insets( innerInset, innerInset, innerInset,
      innerInset );
    tightInsets.left = leftInset;
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = tightInsets;
    gbc.gridx = 0;
    gbc.gridy = -1;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 1.0D;
    gbc.weighty = 1.0D;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    return gbc;
  }

  /**
   * Binds the platform's menu shortcut key with W to an action that closes
   *  the dialog
   */
  public void bindCloseShortcut()
  {
    KeyStroke ctrlW = KeyStroke.getKeyStroke( 87, Toolkit.getDefaultToolkit()
      .getMenuShortcutKeyMask() );
    JRootPane rootPane = getRootPane();
    rootPane.getInputMap( 2 ).put( ctrlW, closeKey );
    CancelDialogAction cancelAction = new CancelDialogAction( this );
    rootPane.getActionMap().put( closeKey, cancelAction );
  }

  /**
   * Sets the shared state array that is checked by the display and key
   *  handling methods
   * @param value Array of integers to store
   */
  public static void setHideState( int[] value )
  {
    hideState = value;
  }

  /**
   * Obtains the shared state array that is checked by the display and key
   *  handling methods
   * @return Array of integers that is stored
   */
  public static int[] getHideState()
  {
    return hideState;
  }

  /**
   * Obtains the shared state array (see {@link #getHideState()})
   * @return Array of integers that is stored
   */
  public static int[] getFlags()
  {
    return getHideState();
  }

  /**
   * Clears the shared state array
   */
  public static void reset()
  {
    setHideState( (int[]) null );
  }

  private static InterruptedException passThrough( InterruptedException value )
  {
    return value;
  }

  private static char[] toXorChars( String arg )
  {
    char[] arr = arg.toCharArray();
    if ( arr.length == 1 )
    {
      arr[0] = (char) ( arr[0] ^ 0x14 );
    }
    return arr;
  }

  private static String decodeString( int keyIndex, char[] arg )
  {
    int len = arg.length;
    char[] xCharArr = arg;
    int delay = keyIndex;
    int count = 0;
    while ( len > count )
    {
      int key;
      switch ( count % 7 )
      {
      case 0:
        key = 21;
        break;
      case 1:
        key = 54;
        break;
      case 2:
        key = 2;
        break;
      case 3:
        key = 7;
        break;
      case 4:
        key = 47;
        break;
      case 5:
        key = 78;
        break;
      default:
        key = 20;
        break;
      }
      xCharArr[count] = (char) ( xCharArr[count] ^ ( delay ^ key ) );
      count++;
    }
    return new String( xCharArr ).intern();
  }
}
