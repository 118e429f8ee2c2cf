package seq;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public class NoticeDialog
  extends BaseDialog
  implements StringCallback
{
  JPanel topPanel;

  JLabel titleLabel;

  JPanel bodyPanel;

  JScrollPane messageScroll;

  JTextArea messageArea;

  JPanel footerPanel;

  JTextArea noteArea;

  JButton exitButton;

  JButton okButton;

  EmptyBorder noBorder;

  Frame ownerFrame;

  boolean visibleFlag;

  boolean sizedFlag;

  boolean firstMessage;

  boolean closing;

  ActionListener escapeAction;

  boolean sizeAdjusted;

  private static final String[] strings;

  public NoticeDialog()
  {
    this(App.getMainFrame2(), false);
  }

  public NoticeDialog(Frame owner, boolean modal)
  {
    super(owner, modal);
    int[] flags = Environment.getFlagTable();
    visibleFlag = true;
    sizedFlag = false;
    firstMessage = true;

    closing = false;
    sizeAdjusted = false;

    ownerFrame = owner;
    topPanel = new JPanel();
    titleLabel = new JLabel();
    bodyPanel = new JPanel();
    messageScroll = new JScrollPane();
    messageArea = new JTextArea();
    footerPanel = new JPanel();
    noteArea = new JTextArea();
    exitButton = new JButton();
    okButton = new JButton();
    noBorder = new EmptyBorder(0, 0, 0, 0);

    setVisible(false);
    setDefaultCloseOperation(0);

    getContentPane().setLayout(new BorderLayout(0, 0));
    setSize(400, modal ? 230 : 160);

    topPanel.setLayout(new GridBagLayout());

    Container contentPane = getContentPane();
    String[] s = strings;
    contentPane.add(placeOf(s[2]), topPanel);

    titleLabel.setText(s[3]);
    try
    {
      titleLabel.setIcon(IconLoader.loadIcon(s[8]));
    }
    catch (Exception e)
    {
    }
    topPanel.add(titleLabel, new GridConstraints(0, 0, 1, 1, 1.0, 1.0, 10, 1, new Insets(16, 16, 8, 16), 0, 0));
    titleLabel.setFont(new Font(s[14], 1, 24));

    bodyPanel.setLayout(new GridBagLayout());
    getContentPane().add(placeOf(s[13]), bodyPanel);

    messageScroll.setHorizontalScrollBarPolicy(31);
    messageScroll.setVerticalScrollBarPolicy(22);
    messageScroll.setOpaque(true);
    bodyPanel.add(messageScroll, new GridConstraints(0, 0, 1, 1, 1.0, 1.0, 10, 1, new Insets(8, 16, 16, 16), 0, 32));

    messageArea.setLineWrap(true);
    messageArea.setWrapStyleWord(true);
    messageArea.setEditable(false);
    messageScroll.getViewport().add(messageArea);
    messageArea.setFont(new Font(s[7], 3, 12));

    titleLabel.setText(Environment.localize(s[6]));

    if (modal)
    {
      footerPanel.setLayout(new GridBagLayout());
      getContentPane().add(placeOf(s[9]), footerPanel);

      noteArea.setRows(2);
      noteArea.setText(s[5]);
      noteArea.setLineWrap(true);
      noteArea.setWrapStyleWord(true);
      noteArea.setOpaque(false);
      noteArea.setBorder(noBorder);
      noteArea.setEditable(false);
      noteArea.setFont(new Font(s[7], 1, 12));

      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = -1;
      constraints.weightx = 1.0D;

      constraints.weighty = 1.0D;
      constraints.anchor = 10;
      constraints.fill = 1;
      constraints.insets = new Insets(0, 20, 0, 12);
      constraints.ipadx = 2;
      constraints.ipady = 12;
      footerPanel.add(noteArea, constraints);

      ButtonBarPanel bq = createActionBar();

      if (Platform.isMac()) {
        constraints.anchor = 13;
        if (flags == null) {
          constraints.anchor = 10;
        }
      } else {
        constraints.anchor = 10;
      }
      constraints.weighty = 0.0D;
      footerPanel.add(bq, constraints);
    }
  }

  private ButtonBarPanel createActionBar()
  {
    String[] s = strings;
    String confirmLabel = Environment.localize(s[10]);
    String cancelLabel = Environment.localize(s[1]);

    CancelListener3 cancelListener = new CancelListener3(this);

    ButtonBarPanel bq = new ButtonBarPanel(getRootPane(), cancelListener, new OkListener2(this), confirmLabel, cancelLabel);
    bq.setSecondVisible(false);
    return bq;
  }

  public void showDialog()
  {
    pack();
    Dimension bounds = getSize();
    if (bounds.width < 400)
    {
      bounds.width = 400;
      setSize(400, bounds.height);
    }
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation((screen.width - bounds.width) / 2, (screen.height - bounds.height) / 3);
    firstMessage = true;
    messageArea.setText("");
    setVisible(true);
  }

  final void exitApplication()
  {
    String[] options = new String[2];
    options[0] = Environment.localize(strings[12]);
    options[1] = Environment.localize(strings[4]);

    if (OptionDialog2.showOptionStatic(null, Environment.localize(strings[11]), 2, options) == 0)
    {
      try
      {
        Callback callback = Environment.getCallback();
        if (callback != null)
        {
          callback.execute();
        }
      }
      catch (Exception ignored)
      {
      }
      System.exit(1);
    }
  }

  // an empty place name goes where BorderLayout puts a component without one
  private static String placeOf(String name)
  {
    return name.length() > 0 ? name : null;
  }

  @Override
  public void handle(String entry)
  {
    int[] flags = Environment.getFlagTable();
    if (!firstMessage)
      messageArea.append(strings[0]);
    else {
      firstMessage = false;
      if (flags == null)
        messageArea.append(strings[0]);
    }
    messageArea.append(entry);
    show();
  }

  @Override
  protected JRootPane createRootPane()
  {
    escapeAction = new DialogCloseListener2(this);
    JRootPane rootPane = new JRootPane();

    KeyStroke stroke = KeyStroke.getKeyStroke(27, 0);
    rootPane.registerKeyboardAction(escapeAction, stroke, 2);

    return rootPane;
  }

  @Override
  public void addNotify()
  {
    Dimension bounds = getSize();
    super.addNotify();

    if (sizeAdjusted)
      return;
    sizeAdjusted = true;

    Insets insets = getInsets();
    setSize(insets.left + insets.right + bounds.width, insets.top + insets.bottom + bounds.height);
  }

  private static String decodeString( int key, char[] chars )
  {
    for (int pos = 0; pos < chars.length; pos++)
    {
      int mask;
      switch (pos % 7)
      {
        case 0:
          mask = 18;
          break;
        case 1:
          mask = 10;
          break;
        case 2:
          mask = 35;
          break;
        case 3:
          mask = 66;
          break;
        case 4:
          mask = 48;
          break;
        case 5:
          mask = 103;
          break;
        default:
          mask = 40;
          break;
      }
      chars[pos] = (char) (chars[pos] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

  private static char[] toCharArrayXor( final String s ) {
    final char[] chars = s.toCharArray();
    final int l = chars.length;
    if( l == 1 ) chars[ 0 ] ^= 40;
    return chars;
  }

  // Builds the string table from length-prefixed encoded blocks.
  static
  {
    String[] values = new String[15];
    int index = 0;
    String data = "";
    int length = "".length();
    char blockSize = '\u0004';
    int readPos = -1;
    java.util.Arrays.fill(values, "");
    outer:
    while( true )
    {
      int xorKey = 2;
      readPos++;
      String temp = length > 0 ? data.substring( readPos, readPos + blockSize ) : "";
      int stage = -1;
      while( true )
      {
        String result = decodeString( xorKey, toCharArrayXor( temp ) );
        switch( stage )
        {
          case 0:
            values[ index++ ] = result;
            if( ( readPos += blockSize ) < length )
            {
              blockSize = data.charAt( readPos );
              break;
            }
            strings = values;
            break outer;
          default:
            values[ index++ ] = result;
            if( ( readPos += blockSize ) < length )
            {
              blockSize = data.charAt( readPos );
              continue outer;
            }
            data = "";
            length = "".length();
            blockSize = '\u0006';
            readPos = -1;
            break;
        }
        xorKey = 62;
        readPos++;
        temp = length > 0 ? data.substring( readPos, readPos + blockSize ) : "";
        stage = 0;
      }
    }
  }
}
