package keyserver;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

import seq.ComponentFactory;
import seq.ListenerHub;

public abstract class KeyButtonPanel extends SectionPanel
{
  // ------------------------------ FIELDS ------------------------------

  private   JButton  btnPrimary;
  private   JButton  btnSecondary;

  private static final String[] labels;

  // --------------------------- CONSTRUCTORS ---------------------------

  public KeyButtonPanel(final String title)
  {
    super(title);
  }
  // ------------------------ CANONICAL METHODS ------------------------

  // Decodes the label table from two packed strings; each chunk is prefixed by its length
  static {
    String [] temp = new String[7];
    int     count = 0;
    String  packed = "";
    int     limit = packed.length();
    char    chunkLength = '\u0011';
    int     offset = (-1);
    int     key = 85;
    boolean second = false;
    java.util.Arrays.fill(temp, "");
    while(limit > 0)
    {
      temp[count++] = decodeString(key, splitChars(packed.substring(++offset, offset + chunkLength)));
      if((offset += chunkLength) < limit)
      {
        chunkLength = packed.charAt(offset);
        continue;
      }
      if(second)
        break;
      packed = "";
      limit = packed.length();
      chunkLength = '\u0015';
      offset = (-1);
      key = 42;
      second = true;
    }
    labels = temp;
  }

  // -------------------------- OTHER METHODS --------------------------

  abstract void buildControls();
  abstract void handleAction();

  void onShow2()
  {
  }

  public JPanel createPanel()
  {
    btnPrimary = ComponentFactory.createButton(labels[6], 'A', labels[0]);
    btnPrimary.addActionListener(new RefreshActionListener(this));

    btnSecondary = ComponentFactory.createButton(labels[1], 'U', labels[3]);
    btnSecondary.addActionListener(new ResetActionListener(this));

    final JPanel buttonPanel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    final boolean init = SectionPanel.isInitialized();
    constraints.gridy = 0;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.EAST;
    buttonPanel.add(btnSecondary, constraints);
    constraints.gridx = 1;
    constraints.weightx = 0.0;
    constraints.insets.left = 5;
    buttonPanel.add(btnPrimary, constraints);
    disableButtons();

    if(!ListenerHub.isDisabled())
      SectionPanel.setInitialized(!init);
    return buttonPanel;
  }

  void disableButtons()
  {
    btnPrimary.setEnabled(false);
    btnSecondary.setEnabled(false);
  }

  void enableButtons()
  {
    btnPrimary.setEnabled(true);
    btnSecondary.setEnabled(true);
  }

  @Override
  public void load() throws FieldValidationException
  {
    if(btnPrimary == null || !btnPrimary.isEnabled())
      return;
    Dialogs.showError(labels[2], getTitle() + labels[5] + labels[4], this);
    throw new FieldValidationException();
  }

  private static char[] splitChars(String source)
  {
    char[] result;

    result = source.toCharArray();
    if(result.length == 1)
      result[0] ^= 122;
    return result;
  }

  private static String decodeString(int seed, char[] source)
  {
    for(int charIndex = 0, prev = seed, cnt = source.length; charIndex < cnt; charIndex++)
      source[charIndex] ^= (char)(prev ^ switch(charIndex % 7) {
        default -> 122;
        case 0 -> 4;
        case (int)'\u0001' -> 125;
        case (int)'\u0002' -> 66;
        case (int)'\u0003' -> 72;
        case (int)'\u0004' -> 68;
        case (int)'\u0005' -> 14;
      });
    return new String(source).intern();
  }
}
