/*
 * Settings panel that lets the user edit two key lists and choose between two radio options, then
 * saves all three values to the encrypted settings store. The constructor builds the widgets
 * first. loadPrefs then reads the stored values, and buildControls pushes them into the list
 * panels and buttons. handleAction goes the other way: it reads the widgets back and writes the
 * values under keys taken from the static string table. reset calls saveAll on both list panels
 * and lets a FieldValidationException propagate.
 */
package keyserver;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import keyserver.app.AlignerKeyserver;

import seq.ComponentFactory;

public class KeyOptionsPanel extends KeyButtonPanel {
  private RangeList secondKey;
  private RangeList firstKey;
  private KeyListPanel secondPanel;
  private KeyListPanel firstPanel;
  private JRadioButton secondOption;
  private JRadioButton firstOption;
  /**
   * True means firstOption is selected and false means secondOption; loadPrefs falls back to true
   * when nothing is stored.
   */
  private boolean useDefault = true;

  /**
   * Labels, titles and settings keys, looked up by fixed index throughout the class, so the slot
   * order must not change.
   */
  private static final String[] strings = new String[9];
  // decodes the string table, section by section
  static {
    int index_ = 0;
    String sect_ = "";
    int sLen_ = sect_.length();
    char sChar_ = 19;
    int i_ = -1;
    // Fills every slot first, so each entry is non-null even where the loop below writes nothing.
    java.util.Arrays.fill(strings, "");
    outer:
    for (; sLen_ > 0;) {
      int k_ = 22;
      i_++;
      // The char at position i_ gives the length of the next fragment, and i_ steps past that char
      // before the substring is taken.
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
          // Once the current section is used up, this moves to the next section with its own
          // starting length and index.
          sect_ = ""; sLen_ = sect_.length(); sChar_ = 22; i_ = -1;
        }
        k_ = 22;
        i_++;
        frag_ = sect_.substring(i_, i_ + sChar_);
        j_ = 0;
      }
    }
  }

  public KeyOptionsPanel() {
    super(strings[8]);
    // Layout must come first, because initState's buildControls calls methods on the panels and
    // buttons that buildLayout creates.
    buildLayout();
    initState();
  }

  
  @Override
  void buildControls() {
    firstPanel.setKeys(firstKey);
    secondPanel.setKeys(secondKey);

    // The two buttons get useDefault and its negation, so exactly one of them ends up selected.
    this.firstOption.setSelected(useDefault);
    this.secondOption.setSelected( ! useDefault);
  }
  
  
  @Override
  void handleAction() {
    // Reads the widget state into the fields before saving, so later buildControls calls show what
    // was stored.
    secondKey = secondPanel.getKeys();
    firstKey = firstPanel.getKeys();
    useDefault = firstOption.isSelected();
    EncryptedSettings settings_ = AlignerKeyserver.getDataStore2();
    // Keys strings[6], strings[4] and strings[0] must match the ones loadPrefs reads, or the
    // values will not round-trip.
    settings_.setStringArray(strings[6], firstKey);
    settings_.setStringArray(strings[4], secondKey);
    settings_.setBoolean(strings[0], useDefault);
  }


  private void loadPrefs() {
    EncryptedSettings settings_ = AlignerKeyserver.getDataStore2();

    useDefault = settings_.getBoolean(strings[0], true);
    firstKey = settings_.getStringArray(strings[6], new RangeList());
    secondKey = settings_.getStringArray(strings[4], new RangeList());
  }
  
  
  private void buildLayout() {
    GridBagConstraints constraints_;

    setLayout(new GridBagLayout());

    // The key panel is added before the host panel, and the createPanel button panel is added
    // last, anchored east.
    buildKeyPanel();  
    buildHostPanel();

    constraints_ = new GridBagConstraints();

    constraints_.weighty = 0.0;
    constraints_.weightx = 1.0;
    constraints_.anchor = GridBagConstraints.EAST;
    add(createPanel(), constraints_);

    validate();
  }


  private void initState() {
    loadPrefs();
    buildControls();
  }
  
  
  private void buildHostPanel() {
    JPanel panel_;
    JLabel label_;
    GridBagConstraints constraints_;
    
    panel_ = new JPanel(new GridBagLayout());
    panel_.setBorder(new TitledBorder(strings[2]));

    label_ = new JLabel(strings[3]);
    constraints_ = new GridBagConstraints();

    constraints_.weighty = 0.0;
    constraints_.weightx = 1.0;
    constraints_.gridwidth = GridBagConstraints.REMAINDER;
    constraints_.anchor = GridBagConstraints.WEST;
    constraints_.fill = GridBagConstraints.BOTH;
    panel_.add(label_, constraints_);

    secondPanel = new KeyListPanel(new ClientActionListener(this));

    // The label row keeps weight 0 while the list takes all spare height. The same REMAINDER/BOTH
    // constraints are reused to add the titled panel.
    constraints_.weighty = 1.0;
    panel_.add(secondPanel, constraints_);

    add(panel_, constraints_);
  }
  
  
  private void buildKeyPanel() {
    JPanel panel_;
    GridBagConstraints constraints_;
    
    panel_ = new JPanel(new GridBagLayout());
    panel_.setBorder(new TitledBorder(strings[1]));

    // The options are added before the list, so they sit above it in the titled panel.
    buildOptions(panel_);
    
    firstPanel = new KeyListPanel(new ClientActionListener(this));

    constraints_ = new GridBagConstraints();
    constraints_.weightx = 1.0;
    constraints_.weighty = 1.0;
    constraints_.gridwidth = GridBagConstraints.REMAINDER;
    constraints_.anchor = GridBagConstraints.WEST;
    constraints_.fill = GridBagConstraints.BOTH;
    panel_.add(firstPanel, constraints_);

    add(panel_, constraints_);
  }


  private void buildOptions(JPanel panel) {
    GridBagConstraints constraints_;
    ButtonGroup group_;

    firstOption = ComponentFactory.createRadioButton(strings[7],
       'A', "");
    secondOption = ComponentFactory.createRadioButton(strings[5],
       'L', "");

    group_ = new ButtonGroup();
    group_.add(firstOption);
    group_.add(secondOption);

    // This is only the starting selection; initState later overwrites it from the stored
    // preference.
    firstOption.setSelected(true);
    firstOption.addActionListener(new ClientActionListener(this));
    secondOption.addActionListener(new ClientActionListener(this));

    constraints_ = new GridBagConstraints();
    constraints_.weightx = 1.0;
    constraints_.weighty = 0.0;
    constraints_.gridwidth = GridBagConstraints.REMAINDER;
    constraints_.anchor = GridBagConstraints.WEST;

    panel.add(firstOption, constraints_);
    panel.add(secondOption, constraints_);
  }


  @Override
  public void reset() throws FieldValidationException {
    firstPanel.saveAll();
    secondPanel.saveAll();
  }

  /**
   * Flips the single char of a one-char string with a fixed mask; longer arrays come back
   * unchanged.
   */
  private static char[] toCharArrayXor(String s) {
    char[] chars = s.toCharArray();
    if( chars.length == 1 ) { chars[0] ^= 90; };
    return chars;
  }

  /**
   * XORs each char in place with k and a mask chosen by its index modulo 7, then interns the
   * result so equal entries share one instance.
   */
  private static String xorChars(int k, char[] chars)
  {
    for( int i = 0; i < chars.length; i++ )
    {
      chars[i] = (char)(chars[i] ^ k ^ ((i%7)==0?123:((i%7)==1?73:((i%7)==2?34:
        ((i%7)==3?84:((i%7)==4?120:((i%7)==5?118:90)))))));
    }
    return new String(chars).intern();
  }

}
