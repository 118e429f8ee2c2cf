/*
 * Modal options dialog for a text search, with a text field, an optional pair of mode radios, a
 * radio group whose choices depend on the detail panel's type, a check box and a size combo. The
 * chosen text, mode, option and size live in static fields shared by every instance, so a new
 * dialog opens with the previous values. The constructor fills the label texts, creates the shared
 * optionsHelper once and builds the layout, and the OK button only becomes enabled through
 * updateOkState once the field holds text.
 */
package seq;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

public class OptionsDialog3
   extends TextEditDialog
{
  private final String labelText;
  private final String toolTipText;
  private final String radioGroupTitle;
  private final String firstRadioText;
  private final String secondRadioText;
  private final String radioPanelTitle;
  private final String smallSizeText;
  private final String largeSizeText;
  private final String lastSizeText;
  private final String checkBoxText;
  private final String comboTitleText;
  private final String comboLabelText;
  private final String cancelText;
  private final String applyText;
  private final String okText;
  private final String borderTitleText;

  ModelTextField searchField;
  JRadioButton firstRadio;
  private JRadioButton secondRadio;
  private JRadioButton fourthRadio;
  JRadioButton thirdRadio;
  JRadioButton fifthRadio;
  JRadioButton sixthRadio;
  JCheckBox optionCheckBox;
  JComboBox sizeComboBox;
  private final Integer[] sizeChoices;
  private ButtonBarPanel validator;
  private CancelButtonListener okAction;
  int resultCode;
  protected Border etchedBorder;
  static String savedText;
  static int savedMode;
  static boolean savedOption;
  static int savedSize;
  /**
   * Created on the first construction and reused afterwards; getSelectedMode and the radio setup
   * look up the panel type in it.
   */
  static IntIntMap optionsHelper;
  AbstractDetailPanel detailPanel;

  public OptionsDialog3(Frame frame, AbstractDetailPanel panel)
  {
    super(frame, strings[6]);
    String[] strings = OptionsDialog3.strings;

    labelText = strings[12];
    toolTipText = strings[3];
    radioGroupTitle = strings[15];
    firstRadioText = strings[1];
    secondRadioText = strings[11];
    radioPanelTitle = strings[2];
    smallSizeText = strings[13];
    largeSizeText = strings[4];
    lastSizeText = strings[14];
    checkBoxText = strings[10];
    comboTitleText = strings[0];
    comboLabelText = strings[7];
    cancelText = strings[5];
    applyText = strings[8];
    okText = strings[16];
    borderTitleText = strings[9];
    // Fixed combo choices: 0 to 10, then 15, 20 and 25.
    sizeChoices = new Integer[]{new Integer(0), new Integer(1), new Integer(2), new Integer(3), new Integer(4),
      new Integer(5), new Integer(6), new Integer(7),
      new Integer(8), new Integer(9), new Integer(10), new Integer(15),
      new Integer(20), new Integer(25)};
    resultCode = 0;
    etchedBorder = BorderFactory.createEtchedBorder();
    if (optionsHelper == null)
      optionsHelper = new IntIntMap(this);
    detailPanel = panel;
    initLayout();
    setLocationRelativeTo(panel);
    addWindowListener(new TextFieldFocusAdapter(this));
  }

  private void initLayout()
  {
    Container content = getContentPane();
    content.setLayout(new GridBagLayout());
    searchField = new ModelTextField(this, 20);
    searchField.setText(savedText);
    searchField.setToolTipText(strings[3]);
    searchField.getDocument().addDocumentListener(new TextChangeRefresher(this));
    JLabel label = new JLabel(strings[12]);
    label.setLabelFor(searchField);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(5, 10, 0, 5);
    // A gridwidth of 0 is GridBagConstraints.REMAINDER, so each component added with these
    // constraints takes its own row.
    gbc.gridwidth = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    content.add(label, gbc);
    content.add(this.searchField, gbc);
    JPanel firstPanel = createFirstPanel();
    // createFirstPanel and createRadioPanel return null for some panel types, and then their
    // section is left out.
    if (firstPanel != null)
    {
      content.add(firstPanel, gbc);
    }
    JPanel radioPanel = createRadioPanel();
    if (radioPanel != null)
    {
      content.add(radioPanel, gbc);
    }
    content.add(createCheckPanel(), gbc);
    content.add(createComboPanel(), gbc);
    okAction = new CancelButtonListener(this);
    validator = new ButtonBarPanel(getRootPane(), new OkButtonListener(this), okAction);
    validator.addTo(content);
    // OK starts disabled until updateOkState sees a non-empty field.
    validator.setFirstEnabled(false);
    attachListeners();
    pack();
    setResizable(false);
  }

  private void attachListeners()
  {
    FocusFieldListener listener = new FocusFieldListener(this, null);
    // Each add is null-checked, because the radios exist only when their panel was built.
    addListenerTo(listener, firstRadio);
    addListenerTo(listener, secondRadio);
    addListenerTo(listener, fourthRadio);
    addListenerTo(listener, thirdRadio);
    addListenerTo(listener, fifthRadio);
    addListenerTo(listener, sixthRadio);
    addListenerTo(listener, optionCheckBox);
    addListenerToCombo(listener, sizeComboBox);
  }

  private void addListenerTo(ActionListener lst, AbstractButton button)
  {
    if (button != null)
    {
      button.addActionListener(lst);
    }
  }

  private void addListenerToCombo(ActionListener lst, JComboBox combo)
  {
    if (combo != null)
    {
      combo.addActionListener(lst);
    }
  }

  /**
   * True while resultCode keeps the 0 set in the constructor.
   */
  public boolean isDefault()
  {
    return resultCode == 0;
  }

  /**
   * The getters here return the static saved values, not the widgets' current state.
   */
  public String getText()
  {
    return savedText;
  }

  private JPanel createFirstPanel()
  {
    int[] hideState = BaseDialog.getHideState();
    // Panel type 0 gets no mode radios, so both stay null.
    if (!detailPanel.isPanelType(0))
    {
      firstRadio = new JRadioButton(strings[1]);
      secondRadio = new JRadioButton(strings[11]);
      ButtonGroup group = new ButtonGroup();
      group.add(firstRadio);
      group.add(secondRadio);
      if (savedMode == 0)
      {
        firstRadio.setSelected(true);
        // With a hide state present, selecting the second radio in the same ButtonGroup clears the
        // first, so the second ends up chosen.
        if (hideState != null)
        {
          secondRadio.setSelected(true);
        }
      }
      else
      {
        secondRadio.setSelected(true);
      }
      JRadioButton[] buttons = {firstRadio, secondRadio};
      return createButtonPanel(strings[15], buttons);
    }
    return null;
  }

  private JPanel createCheckPanel()
  {
    String[] args = strings;

    optionCheckBox = new JCheckBox(args[5]);
    optionCheckBox.setSelected(savedOption);

    JCheckBox[] boxes = {optionCheckBox};
    return createButtonPanel(args[7], boxes);
  }

  private JPanel createComboPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(new TitledBorder(etchedBorder, strings[8]));
    JPanel subPanel = new JPanel();
    subPanel.setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    JLabel label1 = new JLabel(strings[16]);
    JLabel label2 = new JLabel(strings[9]);
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(1, 5, 2, 2);
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 0.;
    subPanel.add(label1, gbc);
    this.sizeComboBox = new JComboBox(sizeChoices);
    this.sizeComboBox.setEditable(false);
    // Integer equality is by value, so a saved size in the list selects that entry.
    this.sizeComboBox.setSelectedItem(new Integer(savedSize));
    subPanel.add(this.sizeComboBox, gbc);
    gbc.weightx = 1.;
    subPanel.add(label2, gbc);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.;
    panel.add(subPanel, gbc);
    return panel;
  }

  private JPanel createRadioPanel()
  {
    String text1;
    int[] hideState = BaseDialog.getHideState();
    boolean flag = detailPanel.isPanelType(1);
    boolean flag2 = detailPanel.isPanelType(0);
    int[] state = hideState;
    // Panel type 4 gets no radio group; the four radios stay null.
    if (detailPanel.isPanelType(4))
    {
      return null;
    }
    Selection3 model = detailPanel.getDataModel();
    int count = model.getCount();
    // The first choice's label depends on whether the data model holds more than one entry.
    if (count <= 1)
    {
      text1 = this.smallSizeText;
    }
    else
    {
      text1 = this.largeSizeText;
    }
    fourthRadio = new JRadioButton(text1);
    thirdRadio = new JRadioButton(strings[14]);
    fifthRadio = new JRadioButton(strings[10]);
    sixthRadio = new JRadioButton(strings[0]);
    ButtonGroup group = new ButtonGroup();
    group.add(fourthRadio);
    group.add(thirdRadio);
    group.add(fifthRadio);
    group.add(sixthRadio);
    // Cases fall through when a hide state exists, and each setSelected in the ButtonGroup clears
    // the last, so the final pick is then always fourthRadio. With no hide state the stored mode
    // picks directly, e.g. 2 selects fifthRadio. A value other than 0 to 3 selects none.
    switch (optionsHelper.get(detailPanel.getPanelType()))
    {
      case 2:
        fifthRadio.setSelected(true);
        if (state == null)
        {
          break;
        }
      case 1:
        thirdRadio.setSelected(true);
        if (state == null)
        {
          break;
        }
      case 3:
        sixthRadio.setSelected(true);
        if (state == null)
        {
          break;
        }
      case 0:
        fourthRadio.setSelected(true);
    }
    JRadioButton[] buttons;
    // Panel type 1 shows three choices, but only without a hide state; otherwise the choice falls
    // to the type 0 test below.
    if (flag)
    {
      buttons = new JRadioButton[]{fourthRadio, thirdRadio, fifthRadio};
      if (state == null)
      {
        return createButtonPanel(strings[2], buttons);
      }
    }
    if (flag2)
    {
      buttons = new JRadioButton[]{fourthRadio, sixthRadio};
      // With a hide state, type 0 panels show fifthRadio in place of sixthRadio.
      if (state != null)
      {
        buttons = new JRadioButton[]{fourthRadio, fifthRadio};
      }
    }
    else
    {
      buttons = new JRadioButton[]{fourthRadio, fifthRadio};
    }
    return createButtonPanel(strings[2], buttons);
  }

  private JPanel createButtonPanel(String title, AbstractButton[] buttons)
  {
    int[] hideState = BaseDialog.getHideState();
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(new TitledBorder(etchedBorder, title));
    int[] state = hideState;
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(1, 5, 2, 2);
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 1.;
    int index = 0;
    JPanel returnPanel;

    // Adds the buttons one per row in array order; when a hide state exists the loop stops before
    // adding any, so an empty titled panel is returned.
    while (true)
    {
      if (index >= buttons.length)
      {
        returnPanel = panel;
        break;
      }
      returnPanel = panel;
      AbstractButton button;

      if (state != null)
      {
        returnPanel = panel;
        break;
      }

      button = buttons[index];
      panel.add(button, gbc);
      index++;
      if (state != null)
      {
        break;
      }
    }
    return returnPanel;
  }

  final void updateOkState()
  {
    // Enables OK exactly when the search text is non-empty.
    boolean enabler = !searchField.getText().equals("");
    validator.setFirstEnabled(enabler);
  }

  public int getModeIndex()
  {
    return savedMode;
  }

  public boolean isFlagSet()
  {
    return savedOption;
  }

  public int getSelectedSize()
  {
    return savedSize;
  }

  public int getSelectedMode()
  {
    return optionsHelper.get(detailPanel.getPanelType());
  }

  @Override
  protected JTextComponent getTextField(int index)
  {
    // Hands out the search field only for indexes 0, 1 and 3, and only while it has focus; any
    // other request gets null.
    boolean isFirst = index == 0;
    boolean isSecond = index == 1;
    boolean isFourth = index == 3;
    if (searchField.hasFocus() && (isFirst || isSecond || isFourth))
    {
      return searchField;
    }
    return null;
  }

  @Override
  protected void onEscape()
  {
    // Escape runs the same listener as the cancel button, with no event.
    okAction.actionPerformed(null);
  }

  /**
   * Defaults used by the first dialog: empty text, mode 1, option on, size 0.
   */
  static
  {
    savedText = "";
    savedMode = 1;
    savedOption = true;
    savedSize = 0;
  }

  private static char[] toXorChars18(String source)
  {
    char[] chars = source.toCharArray();
    // Only a one-character input is changed here; longer inputs pass through unaltered.
    if (chars.length == 1)
      chars[0] ^= '\u0010';
    return chars;
  }

  private static final String[] strings;

  // Each character is XOR-ed with the key and a mask that depends on its position
  private static String decodeStrings(int repeat, char[] chars)
  {
    char[] source = chars;
    int position = 0;
    while (position < source.length)
    {
      int mask;
      // The mask repeats every seven positions.
      switch (position % 7)
      {
        case 0:
          mask = 11;
          break;
        case 1:
          mask = 126;
          break;
        case 2:
          mask = 89;
          break;
        case 3:
          mask = 89;
          break;
        case 4:
          mask = 53;
          break;
        case 5:
          mask = 99;
          break;
        default:
          mask = 16;
      }
      source[position] = (char) (source[position] ^ (repeat ^ mask));
      position++;
    }
    // Interning makes equal decoded texts share one instance.
    return new String(source).intern();
  }

  // Decodes the two packed tables into the dialog's texts
  static
  {
    // Entries never filled stay as empty strings instead of null.
    String[] decoded = new String[17];
    int index = 0;
    String orig = "";
    int origLength = orig.length();
    int increment = 14;
    int position = -1;
    int repeatCount = 50;
    boolean secondTable = false;

    java.util.Arrays.fill(decoded, "");
    // Each chunk is followed by one character giving the next chunk's length. With increment 14
    // and position -1, the chunk spans 0 to 14, position becomes 14, charAt(14) gives the next
    // length, and the next pass's position++ skips that character to 15.
    while (origLength > 0)
    {
      position++;
      String basic = orig.substring(position, position + increment);
      char[] original = toXorChars18(basic);
      String result = decodeStrings(repeatCount, original);
      decoded[index++] = result;
      position += increment;
      if (position < origLength)
      {
        increment = orig.charAt(position);
        continue;
      }
      // After the first table runs out, the loop restarts once on the second table with its own
      // starting length and key, and stops when that one runs out too.
      if (secondTable)
      {
        break;
      }
      orig = "";
      origLength = orig.length();
      increment = 23;
      position = -1;
      repeatCount = 32;
      secondTable = true;
    }
    strings = decoded;
  }
}
