package seq;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.border.TitledBorder;

import keyserver.ExtendedLicense;

public class PassphraseDialog
  extends BaseDialog
{
  private final String defaultLabelText;

  private final String selectedLabelText;

  private final String inactiveLabelText;

  private final String activeLabelText;

  private JRadioButton optionRadio;

  JRadioButton textRadio;

  StepperField sizeSlider;

  JPasswordField passwordField;

  private JLabel statusLabel;

  private JLabel passwordLabel;

  JCheckBox rememberCheckBox;

  private JLabel countLabel;

  boolean cancelled;

  String keyName;

  boolean dirty;

  boolean flagged;

  int maxCount;

  int selectedSize;

  private ExtendedLicense keyInfo;

  PassphraseDialog(ExtendedLicense info)
  {
    super();

    defaultLabelText = strings[2];
    selectedLabelText = strings[9];
    inactiveLabelText = strings[18];
    activeLabelText = strings[17];

    keyInfo = info;

    createControls(info);
    initState(info);
    layoutComponents(info);

    setModal(true);
    setResizable(false);
    setTitle(strings[7]);

    addWindowListener(new PassphraseCloseAdapter(this));

    LayoutHelper.applyLayout(this);
  }

  private void createControls(ExtendedLicense info)
  {
    String installMsg = strings[6];
    String installTip = strings[10];

    if (info.isLimited()) {
      installMsg += strings[5] + info.getCount() + strings[0];
    }

    optionRadio = ComponentFactory.createRadioButton(installMsg, 'o', installTip);

    String sessionMsg = strings[12];
    textRadio = ComponentFactory.createRadioButton(strings[1], 't', sessionMsg);

    ActionRelay relay = new ActionRelay(this, null);
    optionRadio.addActionListener(relay);
    textRadio.addActionListener(relay);

    countLabel = new JLabel(strings[16] + info.getLevel() + "");

    ButtonGroup group = new ButtonGroup();
    group.add(optionRadio);
    group.add(textRadio);

    String rangeMsg = strings[13];
    String rangeTip = strings[15];
    sizeSlider = new StepperField(2, info.getLevel(), 1, 4, rangeMsg, rangeTip);

    passwordField = new JPasswordField();
    statusLabel = new JLabel("");
    passwordLabel = ComponentFactory.createLabel(strings[4], 'P');
    passwordLabel.setLabelFor(passwordField);

    rememberCheckBox = ComponentFactory.createCheckBox(strings[14], false, 's');
  }

  private void initState(ExtendedLicense info)
  {
    int[] flags = Environment.getFlagTable();
    boolean limited = info.isLimited();
    boolean secondary = info.isSecondary();

    optionRadio.setEnabled(limited);
    textRadio.setEnabled(secondary);
    sizeSlider.setEnabled(secondary);
    countLabel.setEnabled(secondary);

    ThemeSettings settings = AppRuntime.getConfig();
    selection:
    {
      if (limited && secondary) {
        if (settings.isBoolFlagC()) {
          optionRadio.setSelected(true);
          if (flags == null) {
            textRadio.setSelected(true);
          }
        } else {
          textRadio.setSelected(true);
        }
        if (flags != null) {
          break selection;
        }
      }

      if (secondary) {
        textRadio.setSelected(true);
        if (flags != null) {
          break selection;
        }
      }

      if (limited) {
        optionRadio.setSelected(true);
      }
    }

    if (secondary) {
      selectedSize = settings.getIntLevel();
      selectedSize = Math.min(selectedSize, info.getLevel());
      sizeSlider.setIntValue(selectedSize);
    }

    updateFields();
  }

  private void layoutComponents(ExtendedLicense info)
  {
    Container contentPane = getContentPane();
    contentPane.setLayout(new GridBagLayout());

    JPanel keyPanel = createKeyPanel(info);

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.weightx = 1.0;
    constraints.anchor = 17;
    constraints.gridwidth = 0;
    constraints.fill = 2;
    constraints.insets.left = 5;
    constraints.insets.right = 5;
    constraints.insets.top += 5;

    contentPane.add(keyPanel, constraints);
    contentPane.add(statusLabel, constraints);

    constraints.insets.top -= 5;
    constraints.gridwidth = 1;
    constraints.weightx = 0.0;
    contentPane.add(passwordLabel, constraints);

    constraints.weightx = 1.0;
    constraints.gridwidth = 0;
    contentPane.add(passwordField, constraints);
    contentPane.add(rememberCheckBox, constraints);

    JRootPane rootPane = getRootPane();
    LoginSubmitListener submitListener = new LoginSubmitListener(this, null);
    PassphraseCancelListener cancelListener = new PassphraseCancelListener(this, null);

    new ButtonBarPanel(rootPane, submitListener, cancelListener, strings[3], strings[11]).addTo(contentPane);
    pack();
  }

  private JPanel createKeyPanel(ExtendedLicense info)
  {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(new TitledBorder(strings[8]));

    GridBagConstraints constraints = new GridBagConstraints();
    int[] flags = Environment.getFlagTable();

    constraints.weightx = 1.0;
    constraints.anchor = 17;
    constraints.gridwidth = 0;
    constraints.insets.left = 5;
    constraints.insets.right = 5;
    constraints.insets.top += 5;
    panel.add(optionRadio, constraints);

    constraints.insets.top -= 5;
    constraints.gridwidth = 1;
    constraints.insets.bottom += 5;
    panel.add(textRadio, constraints);

    panel.add(sizeSlider, constraints);

    constraints.gridwidth = 0;
    panel.add(countLabel, constraints);

    if (!info.isLimited()) {
      panel.add(new JLabel(info.getLabel()), constraints);
      if (flags != null) {
        return panel;
      }
    }

    if (!info.isSecondary()) {
      panel.add(new JLabel(info.getCode()), constraints);
    }

    return panel;
  }

  final void updateFields()
  {
    int[] flags = Environment.getFlagTable();
    ThemeSettings settings = AppRuntime.getConfig();
    boolean strictMode;
    String value;

    update:
    {
      if (optionRadio.isSelected()) {
        strictMode = keyInfo.isStrict();
        statusLabel.setText(strictMode ? selectedLabelText : defaultLabelText);
        String saved = settings.getSecretOne();
        value = strictMode ? saved : "";
        rememberCheckBox.setSelected(saved.length() > 0);
        if (flags != null) {
          break update;
        }
      }

      strictMode = keyInfo.isSecondaryStrict();
      statusLabel.setText(strictMode ? activeLabelText : inactiveLabelText);
      String saved = settings.getSecretTwo();
      value = strictMode ? saved : "";
      rememberCheckBox.setSelected(saved.length() > 0);
    }

    passwordField.setText(value);

    passwordLabel.setEnabled(strictMode);
    passwordField.setEnabled(strictMode);
    rememberCheckBox.setEnabled(strictMode);
  }

  int getMaxCount()
  {
    return maxCount;
  }

  boolean isFlagged()
  {
    return flagged;
  }

  String getKeyName()
  {
    return keyName;
  }

  boolean isCancelled()
  {
    return cancelled;
  }

  private static String decodeString(int key, char[] chars)
  {
    for (int pos = 0; pos < chars.length; pos++) {
      int mask;
      switch (pos % 7) {
        case 0:
          mask = 94;
          break;
        case 1:
          mask = 83;
          break;
        case 2:
          mask = 90;
          break;
        case 3:
          mask = 96;
          break;
        case 4:
          mask = 94;
          break;
        case 5:
          mask = 41;
          break;
        default:
          mask = 1;
          break;
      }
      chars[pos] = (char) (chars[pos] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

  private static char[] toCharArrayXor( final String s ) {
    final char[] chars = s.toCharArray();
    if( chars.length == 1 ) chars[0] ^= 1;
    return chars;
  }

  private static final String[] strings;

  // Builds the string table from length-prefixed encoded blocks.
  static
  {
    String[] values = new String[19];
    int index = 0;
    String data = "";
    int length = "".length();
    char blockSize = '\u0007';
    int readPos = -1;
    java.util.Arrays.fill(values, "");
    outer:
    while( true )
    {
      int xorKey = 71;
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
            blockSize = '*';
            readPos = -1;
            break;
        }
        xorKey = 1;
        readPos++;
        temp = length > 0 ? data.substring( readPos, readPos + blockSize ) : "";
        stage = 0;
      }
    }
  }
}
