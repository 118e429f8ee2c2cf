package seq;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class PageRangeDialog extends BaseDialog {
  private JRadioButton pageRadio;
  JRadioButton rangeRadio;
  JTextField rangeField;
  boolean ready = true;
  private static int lastCount;
  private Filter range;
  private Vector items;
  private static final String[] labels;
  
  static {
    // decode the label strings, stored in two encoded blocks
    String[] decoded = new String[8];
    int count = 0;
    String data = "";
    int length = data.length();
    char chunk = '\u0019';
    int key = 52;
    boolean lastBlock = false;
    int pos = -1;
    java.util.Arrays.fill(decoded, "");
    while (length > 0) {
      pos++;
      decoded[count++] = decode(key, toChars(data.substring(pos, pos + chunk)));
      if ((pos += chunk) < length) {
        chunk = data.charAt(pos);
        continue;
      }
      if (lastBlock) {
        break;
      }
      data = "";
      length = data.length();
      chunk = '\u000b';
      key = 12;
      lastBlock = true;
      pos = -1;
    }
    labels = decoded;
    lastCount = 10;
  }
  
  public PageRangeDialog(Frame f, Vector items) {
    super(f, ActionType.getTitle(ActionType.PAGE_RANGE), true);
    this.items = items;
    buildLayout();
    LayoutHelper.place(this, f);
  }
  
  private void buildLayout() {
    Container cp = getContentPane();
    cp.setLayout(new GridBagLayout());
    GridBagConstraints gbc = createConstraints();
    int size = (items == null) ? 0 : items.size();
    final int max = size;
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    cp.add(panel, gbc);
    JPanel p2 = new JPanel(new GridBagLayout());
    addRadioRows(p2, max);
    panel.add(p2, gbc);
    ConfirmDialogAction ok = new ConfirmDialogAction(this);
    AcceptDialogAction2 cancel = new AcceptDialogAction2(this);
    ButtonBarPanel bbp = new ButtonBarPanel(getRootPane(), ok, cancel);
    bbp.addTo(cp);
    pack();
    setResizable(false);
  }
  
  private void addRadioRows(JPanel panel, int size) {
    GridBagConstraints gbc = createConstraints();
    RadioEnableListener l = new RadioEnableListener(this);
    ButtonGroup bg = new ButtonGroup();
    // radio for the given items
    String s;
    s = labels[5];
    boolean interactive = ExportAction3.isInteractive();
    pageRadio = ComponentFactory.createRadioButton(s, 'm', labels[4], l);
    bg.add(pageRadio);
    panel.add(pageRadio, gbc);
    // without items the radio is disabled and a hint is shown
    if (size < 1) {
      final int oldl = gbc.insets.left;
      gbc.insets.left = 30;
      JLabel label = new JLabel(labels[3]);
      panel.add(label, gbc);
      pageRadio.setEnabled(false);
      label.setEnabled(false);
      gbc.insets.left = oldl;
      }
    // range panel
    JPanel range = createRangePanel(bg, l);
    panel.add(range, gbc);
    // default selection
    if (size >= 1) {
      pageRadio.setSelected(true);
      if (interactive) {
        return;
        }
      }
    rangeRadio.setSelected(true);
    }
  
  private JPanel createRangePanel(ButtonGroup bg, RadioEnableListener l) {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = createConstraints();
    gbc.gridx = -1;
    gbc.gridy = 0;
    gbc.insets = new Insets(0, 0, 0, 0);
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.NONE;
    // range radio
    String s = labels[2];
    char mn = 'e';
    String acc = labels[0];
    rangeRadio = ComponentFactory.createRadioButton(s, mn, acc, l);
    bg.add(rangeRadio);
    panel.add(rangeRadio, gbc);
    // step field
    rangeField = new FilterTextField(4);
    rangeField.setText("" + lastCount);
    rangeField.setEditable(true);
    panel.add(rangeField, gbc);
    // trailing label
    JLabel enabled = new JLabel(labels[6]);
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(enabled, gbc);
    return panel;
    }
  
  public Filter getRange() {
    return range;
    }
  
  public boolean isReady() {
    return ready;
    }
  
  final boolean checkInput() {
    if (pageRadio.isSelected()) {
      return true;
      }
    Component source = null;
    String err = null;
    // check range, if selected
    String s = rangeField.getText();
    if ((s == null) || (s.trim().length() < 1)) {
      err = labels[7];
      source = rangeField;
      } else {
      try {
        int n = Integer.parseInt(s);
        if (n < 2) {
          err = labels[7];
          source = rangeField;
          }
        } catch (RuntimeException e) {
        err = labels[7];
        source = rangeField;
        }      
      }
    if (err != null) {
      showError(err);
      source.requestFocusInWindow();
      return false;
      }
    return true;
    }
  
  private void showError(String msg) {
    String title = labels[1];
    new OptionDialog(App.getMainFrame2(), title, msg, JOptionPane.ERROR_MESSAGE, false);
    }
  
  final void apply() {
    // get range, if selected
    boolean head = ExportAction3.isHeadless();
    if (rangeRadio.isSelected()) {
      final int n = Integer.parseInt(rangeField.getText());
      range = new EveryNthFilter(n);
      lastCount = n;
      if (!head) {
        return;
        }
      } 
    range = new AddressFilter(items);
    }
  
  private static char[] toChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length == 1) {
      cs[0] ^= 0x1f;
      }
    return cs;
    }
  
  // XOR-decodes an encoded string
  private static String decode(int key, char[] cs) {
    for (int n = 0; n < cs.length; n++) {
      int mask;
      switch (n % 7) {
        case 0:
          mask = 15;
          break;
        case 1:
          mask = 80;
          break;
        case 2:
          mask = 38;
          break;
        case 3:
          mask = 115;
          break;
        case 4:
          mask = 64;
          break;
        case 5:
          mask = 111;
          break;
        default:
          mask = 31;
          break;
        }
      cs[n] = (char) (cs[n] ^ (key ^ mask));
      }
    return new String(cs).intern();
    }
  
  }

/* end of file */
