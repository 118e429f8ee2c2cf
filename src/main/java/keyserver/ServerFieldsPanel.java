/*
 * Settings panel with three text fields whose values are stored as secret strings in the encrypted
 * settings store. The constructor builds the layout, loads the stored values, and fills the
 * fields. handleAction copies the field text into the cached values and writes them under the same
 * keys loadPrefs reads. reset checks each field for forbidden characters and stops at the first
 * failure.
 */
package keyserver;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import keyserver.app.AlignerKeyserver;

public class ServerFieldsPanel extends KeyButtonPanel {
  private JTextField userField = new JTextField();
  private JTextField portField = new JTextField();
  private JTextField hostField = new JTextField();
  private String userValue;
  private String portValue;
  private String hostValue;

  /**
   * Holds only a space character, which checkNoForbidden rejects in every field.
   */
  private final char[] forbiddenChars = { ' ' };

  private static final String[] strings = new String[12];
  // decodes the string table, section by section
  static {
    int index_ = 0;
    String sect_ = "";
    int sLen_ = sect_.length();
    char sChar_ = 27;
    int i_ = -1;
    java.util.Arrays.fill(strings, "");
    outer:
    for (; sLen_ > 0;) {
      // The first fragment read in each outer pass uses key 103, while fragments read inside the
      // inner loop use 126.
      int k_ = 103;
      i_++;
      String frag_ = sect_.substring(i_, i_ + sChar_);
      for (int j_ = -1;;) {
        String val_ = xorChars(k_, toCharArrayXor(frag_));
        strings[index_++] = val_;
        i_ += sChar_;
        if (j_ == 0) {
          if (i_ >= sLen_) break outer;
          sChar_ = sect_.charAt(i_);
        } else {
          if (i_ < sLen_) { sChar_ = sect_.charAt(i_); continue outer; }
          sect_ = ""; sLen_ = sect_.length(); sChar_ = 15; i_ = -1;
        }
        k_ = 126;
        i_++;
        frag_ = sect_.substring(i_, i_ + sChar_);
        j_ = 0;
      }
    }
  }

  public ServerFieldsPanel() {
    // Passes strings[7] to the KeyButtonPanel constructor before any widget is built.
    super(strings[7]);
    buildLayout();

    loadPrefs();
    buildControls();
    // Listeners are attached after buildControls, so the start-up setText calls happen before any
    // listener exists.
    hostField.getDocument().addDocumentListener(new DocumentChangeListener(this));
    portField.getDocument().addDocumentListener(new DocumentChangeListener(this));
    userField.getDocument().addDocumentListener(new DocumentChangeListener(this));
  }


  @Override
  void buildControls() {
    hostField.setText(hostValue);
    portField.setText(portValue);
    userField.setText(userValue);
  }
  

  @Override
  void handleAction() {
    EncryptedSettings settings_ = AlignerKeyserver.getDataStore2();

    hostValue = hostField.getText();
    portValue = portField.getText();
    userValue = userField.getText();

    // Keys strings[6], strings[9] and strings[5] pair with the host, port and user fields and must
    // match the keys in loadPrefs.
    settings_.setSecretString(strings[6], hostValue);
    settings_.setSecretString(strings[9], portValue);
    settings_.setSecretString(strings[5], userValue);
  }


  private void loadPrefs() {
    EncryptedSettings settings_ = AlignerKeyserver.getDataStore2();

    // Each lookup passes a default that is used when the key is absent.
    hostValue = settings_.getSecretString(strings[6], "");
    portValue = settings_.getSecretString(strings[9], "");
    userValue = settings_.getSecretString(strings[5], "");
  }

  
  private void buildLayout() {
    GridBagConstraints constraints_;

    setLayout(new GridBagLayout());

    constraints_ = new GridBagConstraints();
    // gridx 0 with RELATIVE gridy stacks every added component in one column, one row each, with a
    // 5-pixel top gap.
    constraints_.gridy = GridBagConstraints.RELATIVE;
    constraints_.gridx = 0;
    constraints_.weightx = 1.0;
    constraints_.weighty = 0.0;
    constraints_.insets.top = 5;
    constraints_.anchor = GridBagConstraints.NORTHWEST;
    constraints_.fill = GridBagConstraints.HORIZONTAL;
    
    JLabel hostLabel_ = new JLabel(strings[11]);
    JLabel portLabel_ = new JLabel(strings[0]);
    JLabel userLabel_ = new JLabel(strings[4]);

    equalizeSizes(new JLabel[] {} );
    
    add(buildLabeledField(strings[3],
      hostLabel_, hostField), constraints_);
    add(buildLabeledField(strings[10],
      portLabel_, portField), constraints_);
    add(buildLabeledField(strings[2],
      userLabel_, userField), constraints_);
    // A blank filler takes all spare height, so the three fields stay at the top and the
    // createPanel button panel sits at the bottom.
    constraints_.weighty = 1.0;
    add(new JPanel(), constraints_);
    constraints_.weighty = 0.0;
    add(createPanel(), constraints_);

    validate();
  }


  /**
   * Finds the largest preferred width and height among comps and gives every component that size.
   * For example, 40x16 and 60x12 both become 60x16. With an empty array no component is touched.
   */
  private void equalizeSizes(JComponent[] comps) {
    boolean stopEarly_ = LoopFlags.stopEarly();
    Dimension d;
    double h = 0;
    double w = 0;
    int i = 0;

    for( ;; )
    {
      if( i < comps.length )
      {
        d = comps[i].getPreferredSize();
        if( stopEarly_ ) { break; }
        h = Math.max(h, d.getHeight());
        w = Math.max(w, d.getWidth());
        i++;
        continue;
      }
      d = new Dimension();
      break;
    }
    d.setSize(w, h);

    for( i = 0; i < comps.length; i++ )
    {
      comps[i].setPreferredSize(d);
      if( stopEarly_ ) { break; }
    }
  }


  /**
   * Puts the label in column 0 at its natural width and the field in column 1, which takes all
   * extra width. Both get a 10-pixel bottom inset, the label a 10-pixel left inset, and the field
   * 5 on the left and 10 on the right.
   */
  private JPanel buildLabeledField(	String label, JLabel internalLabel,
	JTextField field) {
    JPanel panel_;
    GridBagConstraints constraints_;

    panel_ = new JPanel();
    panel_.setBorder(new TitledBorder(label));
    panel_.setLayout(new GridBagLayout());

    constraints_ = new GridBagConstraints();
    constraints_.gridx = 0;
    constraints_.gridy = 0;
    constraints_.weightx = 0.0;
    constraints_.weighty = 0.0;
    constraints_.anchor = GridBagConstraints.WEST;
    constraints_.fill = GridBagConstraints.HORIZONTAL;
    constraints_.insets.left = 10;
    constraints_.insets.bottom = 10;
    
    panel_.add(internalLabel, constraints_);
    
    constraints_.gridx = 1;
    constraints_.weightx = 1.0;
    constraints_.insets.left = 5;
    constraints_.insets.right = 10;
    
    panel_.add(field, constraints_);

    return panel_;
  }


  /**
   * On the first forbidden char found, this shows an error dialog, focuses the field, selects the
   * offending char and throws. For example, the text "a b" selects the range 1 to 2.
   */
  private void checkNoForbidden(JTextField field) throws
     FieldValidationException {
    String v_ = field.getText();
    boolean scanAll_ = LoopFlags.scanAll();

    for( int i = 0; i < forbiddenChars.length; i++ )
    {
      int index_ = v_.indexOf(forbiddenChars[i]);
      if( index_ >= 0 )
      {
	Dialogs.showError(strings[8], strings[1], field);
	field.requestFocus();
	field.select(index_, index_ + 1);
	throw new FieldValidationException();
      }
      if( !scanAll_ ) { break; }
    }
  }


  @Override
  void reset() throws FieldValidationException {
    checkNoForbidden(hostField);
    checkNoForbidden(portField);
    checkNoForbidden(userField);
  }

  /**
   * Flips the single char of a one-char string with a fixed mask; longer arrays come back
   * unchanged.
   */
  private static char[] toCharArrayXor(String s) {
    char[] chars = s.toCharArray();
    if( chars.length == 1 ) { chars[0] ^= 55; };
    return chars;
  }

  /**
   * XORs each char in place with k and a mask chosen by its index modulo 7, then interns the
   * result.
   */
  private static String xorChars(int k, char[] chars)
  {
    for( int i = 0; i < chars.length; i++ )
    {
      chars[i] = (char)(chars[i] ^ k ^ ((i%7)==0?29:((i%7)==1?87:((i%7)==2?101:
        ((i%7)==3?1:((i%7)==4?93:((i%7)==5?40:55)))))));
    }
    return new String(chars).intern();
  }

}
