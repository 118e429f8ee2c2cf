/*
 * Shows a non-modal progress window for a background Worker and lets the user cancel it.
 * initializeTask picks and prepares the worker, then builds one icon-and-sequence row per item, a
 * progress bar, a status line and a Cancel button; it must succeed before startTask is called. The
 * worker then sends TrackedItem events to handle, which update rows, the bar and the status line,
 * and can dispose the dialog. The Cancel button and Escape both trigger one ActionDelegate. launch
 * logs the status once and starts a CloseDelayTimer. A static offline flag, shared by every
 * instance, makes initialization fail.
 */
package seq;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class ProgressDialog3
    extends BaseDialog
    implements TaskHandler
{
  private SettingsWriter logger;

  private SeqHandler session;

  Worker task;

  /**
   * Number of item rows, taken from the worker's getTaskPriority. It sizes both label arrays,
   * which handle indexes by the row number carried in each event.
   */
  private int taskCount;

  private JLabel[] nameLabels;

  private JLabel[] valueLabels;

  private JButton cancelButton;

  private JLabel statusLabel;

  private JProgressBar progressBar;

  /**
   * Replaced by isValid of every TrackedItem. launch does nothing while it is false.
   */
  private boolean cancelable = true;

  /**
   * Set by the first effective launch, so its logging and timer run at most once per dialog.
   */
  private boolean started = false;

  private final String cancelText;

  private final String borderTitle;

  /**
   * Cached in static fields, so the first dialog to initialize loads the icons and later dialogs
   * reuse them.
   */
  private static ImageIcon normalIcon = null;

  private static ImageIcon disabledIcon = null;

  protected Border etchedBorder;

  private HelpAction2 monitor;

  /**
   * Shared by all instances and read by both initializeTask and handle.
   */
  private static boolean offline;

  private static final String[] strings;

  /**
   * Builds the 14-entry text table used for titles, labels, font names and messages. Each piece is
   * cut from key at index i with length n, and the char after a piece gives the next length. The
   * default branch runs with seed 105 and the case 0 branch with seed 84.
   */
  static
  {
    String[] result = new String[14];
    int counter = 0;
    String key = "";
    int keyLen = key.length();
    setOffline( false );
    int n = 34;
    int i = -1;
    java.util.Arrays.fill(result, "");
    outer: while ( true )
    {
      int seed = 105;
      i++;
      String tmpLine = keyLen > 0 ? key.substring( i, i + n ) : "";
      int pass = -1;
      while ( true )
      {
        String decoded = decodeString( seed, toXorChars( tmpLine ) );
        switch ( pass )
        {
        case 0:
          result[( counter++ )] = decoded;
          i += n;
          if ( i < keyLen )
          {
            n = key.charAt( i );
            break;
          }
          strings = result;
          break outer;
        default:
          result[( counter++ )] = decoded;
          i += n;
          if ( i < keyLen )
          {
            n = key.charAt( i );
            continue outer;
          }
          key = "";
          keyLen = key.length();
          n = 34;
          i = -1;
          break;
        }
        seed = 84;
        i++;
        tmpLine = keyLen > 0 ? key.substring( i, i + n ) : "";
        pass = 0;
      }
    }
  }

  /**
   * Constructor which instantiates a progress dialog that provides visual
   * feedback on the progress of a long-running background task and provides a 
   * button for canceling that task.
   * @param parent <code>Frame</code> which owns the dialog
   * @param session the <code>SeqHandler</code> object that is passed to the
   *        task
   * @param logger the <code>SettingsWriter</code> object that records the
   *        status of the task when it is canceled
   */
  public ProgressDialog3( Frame parent, SeqHandler session,
      SettingsWriter logger )
  {
    // Starts with an empty title; initializeTask sets the real one once the worker is known.
    super( parent, "", false );
    cancelText = strings[6];
    borderTitle = strings[10];
    started = false;
    this.logger = logger;
    this.session = session;
    addWindowListener( new MainWindowCloseListener( this ) );
  }

  public boolean isStarted()
  {
    return started;
  }

  /**
   * Method to initialize this dialog object. This method instantiates the
   * <code>Worker</code> object that matches the given type of task.
   * @param type int which identifies the task
   * @return boolean which is true if successful
   */
  public boolean initialize( int type )
  {
    return initializeTask( type, true );
  }

  /**
   * Method to initialize this dialog object. This method instantiates the
   * <code>Worker</code> object that matches the given type of task.
   * @param taskType int which identifies the task
   * @param suppressLog boolean which is passed to the worker of type 3
   * @return boolean which is true if successful
   */
  public boolean initializeTask( int taskType, boolean suppressLog )
  {
    // Reads the shared flag once, so the switch and the row loop see one value.
    boolean offline = isOffline();
    switch ( taskType )
    {
    case 1: 
    case 2: 
    case 4: 
    case 5: 
    case 6: 
      // Types 1, 2, 4, 5 and 6 share SequenceWorker, which is given the type. When offline, the
      // field is replaced by a SeqWorker before returning false.
      task = new SequenceWorker( taskType );
      if ( offline )
      {
        task = new SeqWorker( suppressLog );
        System.err.println( strings[12] );
        return false;
      }
      break;
    case 3: 
      task = new SeqWorker( suppressLog );
      if ( offline )
      {
        System.err.println( strings[12] );
        return false;
      }
      break;
    default: 
      // An unknown type leaves task unchanged and builds no components.
      System.err.println( strings[12] );
      return false;
    }
    setTitle( task.getTaskName() + strings[5] );
    // The worker must accept the session and this handler before any component is built. On
    // failure the dialog stays empty.
    if ( !task.process( session, this ) )
    {
      return false;
    }
    if ( normalIcon == null )
    {
      normalIcon = IconLoader.loadIcon( strings[2] );
    }
    if ( disabledIcon == null )
    {
      disabledIcon = IconLoader.loadIcon( strings[3] );
    }
    etchedBorder = BorderFactory.createEtchedBorder();
    Insets fillInsets = new Insets( 5, 5, 5, 5 );
    Insets tightInsets = new Insets( 2, 2, 2, 2 );
    Container contentPane = getContentPane();
    contentPane.setLayout( new GridBagLayout() );
    taskCount = task.getTaskPriority();
    JPanel topPanel = new JPanel();
    topPanel.setLayout( new GridBagLayout() );
    // The titled border is added only when there is more than one row.
    if ( taskCount > 1 ) {
      topPanel.setBorder( new TitledBorder( etchedBorder, task.getTaskName() + borderTitle ) );
    }
    nameLabels = new JLabel[taskCount];
    valueLabels = new JLabel[taskCount];
    int i = 0;
    int rowStart;
    // Row r puts the icon in column 0 and the sequence, with its quality as tooltip, in column 1.
    // After the loop rowStart equals taskCount. For example, 3 items fill rows 0 to 2, and the bar
    // and status go to rows 4 and 5.
    for ( rowStart = 0; rowStart < taskCount; rowStart++ )
    {
      SequenceRecord item = task.getItem( rowStart );
      JLabel key = new JLabel( normalIcon );
      key.setDisabledIcon( disabledIcon );
      nameLabels[rowStart] = key;
      LayoutHelper.addWithInsets( topPanel, key, i, rowStart, 1, 1, 0, 0, 0,
        18, tightInsets );
      JLabel value = new JLabel( item.getSequence() );
      value.setFont( new Font( strings[4], 0, 12 ) );
      valueLabels[rowStart] = value;
      value.setToolTipText( item.getQuality() );
      LayoutHelper.addWithInsets( topPanel, value, i + 1, rowStart, 1, 1, 1, 1,
        0, 18, tightInsets );
      if ( !offline ) {
        continue;
      }
      if ( offline ) {
        break;
      }
    }
    progressBar = new JProgressBar();
    LayoutHelper.addWithInsets( topPanel, progressBar, 0, rowStart + 1, 2, 1,
      1, 1, 2, 18, fillInsets );
    // The bar runs from 0 to 100, and handle sets it straight from each event's value.
    progressBar.setMinimum( 0 );
    progressBar.setMaximum( 100 );
    progressBar.setValue( 0 );
    statusLabel = new JLabel( task.getStatus() + strings[9] );
    // Font style 2 is italic, at 11 points.
    statusLabel.setFont( new Font( strings[4], 2, 11 ) );
    LayoutHelper.addWithInsets( topPanel, statusLabel, 0, rowStart + 2, 2, 1,
      1, 1, 2, 18, fillInsets );
    LayoutHelper.addComponent( contentPane, topPanel, 0, 0, 1, 1, 1, 1, 2, 18 );
    JPanel bottomPanel = new JPanel();
    Dimension buttonSize = new Dimension( 75, 25 );
    cancelButton = ComponentFactory.createButton( strings[6], 'C', "",
      buttonSize );
    ActionDelegate cancelListener = new ActionDelegate( this );
    cancelButton.addActionListener( cancelListener );
    ButtonBarPanel.removeFocusPaint( cancelButton );
    bottomPanel.add( cancelButton );
    LayoutHelper.addCentered( contentPane, bottomPanel, 0, -1, 0, 0, 0, 10 );
    // DO_NOTHING_ON_CLOSE, so the window's close button does not hide the dialog by itself;
    // closing is left to MainWindowCloseListener.
    setDefaultCloseOperation( 0 );
    pack();
    setResizable( false );
    LayoutHelper.centerWindow( this );
    monitor = HelpManager.createHelpDialog( this, strings[8] );
    JRootPane root = getRootPane();
    ActionMap actions = root.getActionMap();
    // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT binding. Escape (key code 27) shares the Cancel button's
    // listener through the same action key.
    InputMap keystrokes = root.getInputMap( 1 );
    KeyStroke escape = KeyStroke.getKeyStroke( 27, 0, false );
    keystrokes.put( escape, strings[6] );
    actions.put( strings[6], cancelListener );
    return true;
  }

  /**
   * Starts the worker task
   */
  public void startTask()
  {
    task.start();
  }

  /**
   * Overrides super to release object references
   */
  @Override
  public void dispose()
  {
    // References are cleared first, so no event handled during disposal can reach the session,
    // logger or worker through this dialog.
    release();
    super.dispose();
    try
    {
      finalize();
    }
    catch ( Throwable ex )
    {
      System.err.println( strings[0] + ex );
    }
  }

  /**
   * Updates the dialog from progress events sent by the task
   * @param event the <code>ListenerHub</code> object that carries the progress
   * @param arg an <code>Object</code> sent along with the event
   */
  @Override
  public void handle( ListenerHub event, Object arg )
  {
    boolean offline = isOffline();
    if ( event instanceof TrackedItem )
    {
      TrackedItem thisRecord = (TrackedItem) event;
      // The row index comes from getEnd and the progress from getStart. The row must lie between 0
      // and taskCount minus 1, or the array access fails.
      int row = thisRecord.getEnd();
      int value = thisRecord.getStart();
      String sequence = thisRecord.getSequence();
      cancelable = thisRecord.isValid();
      if ( thisRecord.isReverse() )
      {
        // Only a reverse event with value 0 marks its row in bold (style 1). It also enables or
        // disables Cancel according to cancelable.
        if ( value == 0 )
        {
          valueLabels[row].setText( sequence + strings[7] );
          valueLabels[row].setFont( new Font( strings[4], 1, 12 ) );
          cancelButton.setEnabled( cancelable );
        }
      }
      // Shows the plain sequence and greys out the row's icon through its disabled icon.
      if ( thisRecord.isComplement() )
      {
        valueLabels[row].setText( sequence );
        nameLabels[row].setEnabled( false );
      }
      // After a circular event the dialog is disposed and, while online, nothing further is
      // updated.
      if ( thisRecord.isCircular() )
      {
        dispose();
        if ( !offline ) {
          return;
        }
      }
      progressBar.setValue( value );
      String newText = thisRecord.getLabel();
      // An empty label is shown as a single space.
      if ( newText.equals( "" ) )
      {
        statusLabel.setText( " " );
        if ( !offline ) {
          return;
        }
      }
      statusLabel.setText( newText );
    }
  }

  private void logStatus()
  {
    // Writes the worker's status, with a suffix from the table, at message level 1.
    logger.showMessage( task.getStatus() + strings[11], 1 );
  }

  @Override
  public void show()
  {
    // Brings the dialog above other windows each time it is shown.
    super.show();
    toFront();
  }

  public void launch()
  {
    // Requires the latest event to have allowed cancelling, and runs only before the first start.
    if ( cancelable )
    {
      if ( !started )
      {
        logStatus();
        started = true;
        statusLabel.setText( strings[13] );
        cancelButton.setText( strings[1] );
        // Cancel is disabled so the request cannot be repeated while the CloseDelayTimer runs.
        cancelButton.setEnabled( false );
        CloseDelayTimer timer = new CloseDelayTimer( this );
        timer.start();
      }
    }
  }

  private void release()
  {
    // Drops the references so a disposed dialog no longer holds the session, logger or worker.
    session = null;
    logger = null;
    task = null;
    if ( monitor != null )
    {
      // The help monitor is released once and then cleared, so a second release does nothing.
      monitor.release();
      monitor = null;
    }
  }

  public static void setOffline( boolean flag )
  {
    offline = flag;
  }

  public static boolean isOffline()
  {
    return offline;
  }

  public static boolean isOnline()
  {
    return !isOffline();
  }

  /**
   * Only a one-character input is first XORed with 0x73; longer inputs pass through unchanged.
   */
  private static char[] toXorChars( String arg )
  {
    char[] arr = arg.toCharArray();
    if ( arr.length == 1 )
    {
      arr[0] = (char) ( arr[0] ^ 0x73 );
    }
    return arr;
  }

  /**
   * XORs each char in place with seed XOR a constant chosen by its index modulo 7, then interns
   * the result.
   */
  private static String decodeString( int delay, char[] charArray )
  {
    int length = charArray.length;
    char[] arr = charArray;
    int seed = delay;
    int i = 0;
    while ( length > i )
    {
      int slot = i % 7;
      arr[i] = (char) ( arr[i]
              ^ ( seed ^ ( slot == 0 ? 55 : slot == 1
                  ? 63
                  : slot == 2 ? 97 : slot == 3 ? 78 : slot == 4
                      ? 28 : slot == 5 ? 97 : 115 ) ) );
      i++;
    }
    return new String( arr ).intern();
  }
}
