package seq;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class SettingsDialog6
    extends BaseDialog {

    boolean confirmed = false;

    private JPanel modePanel;
  private JRadioButton option3Radio;
  private JRadioButton option0Radio;
  private JRadioButton option1Radio;
  private JRadioButton option2Radio;
  private JPanel inputPanel;
  private JButton browseButton;
  private JComboBox nameCombo;
  JRadioButton enabledRadio;
  private JRadioButton disabledRadio;

  private JLabel statusLabel;
  private JPanel optionsPanel;
  private JRadioButton mode10Radio;
  private JRadioButton mode12Radio;
  private JRadioButton mode11Radio;

private String [] names = null;

private JComboBox extraCombo;
private JLabel extraLabel;
private DisplayOptions result;
    private static final String [] strings;

// decodes the string table
static {
	String [] array = new String [33];
	int count = 0;
	String data = "";
	int limit = "".length ();
	char size = 'J';
	int index = -1;
	java.util.Arrays.fill(array, "");
	outer: while (true) {
		int key = 115;
		index++;
		String segment = limit > 0 ? data.substring (index, index + size) : "";
		int stage = -1;
		while (true) {
			String decoded = decode (key, prepare (segment));
			switch (stage) {
				case 0:
					array [count++] = decoded;
					if ((index += size) < limit) {
						size = data.charAt (index);
						break;
					}
					strings = array;
					break outer;
				default:
					array [count++] = decoded;
					if ((index += size) < limit) {
						size = data.charAt (index);
						continue outer;
					}
					data = "";
					limit = "".length ();
					size = '\u000b';
					index = -1;
					break;
			}
			key = 59;
			index++;
			segment = limit > 0 ? data.substring (index, index + size) : "";
			stage = 0;
		}
	}
}

public SettingsDialog6 (final Frame parent) {
    super (parent, strings[21], true);
    initComponents ();
    loadSettings ();
    layoutComponents ();
    setResizable (false);
    LayoutHelper.fitDialog (this);
  }

  public SettingsDialog6 (final Frame parent, final DisplayOptions settings) {
    super (parent, strings[21], true);
    initComponents ();
    applySettings (settings);
    layoutComponents ();
    setResizable (false);
    LayoutHelper.fitDialog (this);
  }

  private void loadSettings () {
      applySettings ((DisplayOptions) App.getThemeSettings ().getDisplayOptions ());
  }

  public void applySettings (final DisplayOptions settings) {
	  boolean mode0 = ToolPanel.getLabel () == null;
      boolean mode = settings.getVisible ();
      enabledRadio.setSelected (mode);
      disabledRadio.setSelected (!mode);
      String title = settings.getTitle ();
      boolean found = false;
      if (names != null) for (int i = 0; i < names.length; i++) {
       boolean equal = names [i].equals (title);
       if (mode0) {
        found = equal;
        break;
       }
       if (equal) found = true;
      }
      if (found) {
          nameCombo.setSelectedItem (title);
          if (mode0) nameCombo.setSelectedIndex (0);
      } else if (nameCombo.getItemCount () > 0) nameCombo.setSelectedIndex (0); // no saved profile yet
      extraCombo.setSelectedItem (settings.getDescription ());
      int width = settings.getWidth ();
   mode10Radio.setSelected (width == 10);
   mode12Radio.setSelected (width == 12);
   mode11Radio.setSelected (width == 11);
   int level = settings.getLevel ();
      option0Radio.setSelected (level == 0);
      option1Radio.setSelected (level == 1);
      option2Radio.setSelected (level == 2);
      option3Radio.setSelected (level == 3);
      updateSummary ();
      updateExtraVisibility ();
  }

    final void updateExtraVisibility () {
    	boolean mode0 = ToolPanel.getLabel () == null;
        if (mode11Radio.isSelected ()) {
            extraLabel.setVisible (true);
            extraCombo.setVisible (true);
            if (mode0) {
                extraLabel.setVisible (false);
                extraCombo.setVisible (false);
            }
        } else {
            extraLabel.setVisible (false);
            extraCombo.setVisible (false);
        }
        pack ();
        validate ();
        repaint ();
    }

    final void collectSettings () {
        result = new DisplayOptions ();
        result.setVisible (enabledRadio.isSelected ());
        boolean mode0 = ToolPanel.getLabel () == null;
        result.setTitle ((String) nameCombo.getSelectedItem ());
        result.setDescription ((String) extraCombo.getSelectedItem ());
     widthBlock: {
         if (mode10Radio.isSelected ()) {
             result.setWidth (10);
             if (!mode0) break widthBlock;
         }
         if (mode12Radio.isSelected ()) {
             result.setWidth (12);
             if (mode0) result.setWidth (11);
         } else result.setWidth (11);
     }
     if (option3Radio.isSelected ()) {
         result.setLevel (3);
         if (!mode0) {
             App.getThemeSettings ().setDisplayOptions (result);
             return;
         }
     }
        if (option2Radio.isSelected ()) {
            result.setLevel (2);
            if (!mode0) {
                App.getThemeSettings ().setDisplayOptions (result);
                return;
            }
        }
        if (option1Radio.isSelected ()) {
            result.setLevel (1);
            if (mode0) result.setLevel (0);
     } else result.setLevel (0);
        App.getThemeSettings ().setDisplayOptions (result);
    }

  public DisplayOptions getResult() {
    return result;
  }

  public boolean isConfirmed() {
    return confirmed;
  }

  private void updateSummary () {
	  boolean mode0 = ToolPanel.getLabel () == null;
      ThemeSettings ts = App.getThemeSettings ();
   String summary;
   String[] names = Settings.getExtraValues ();
   int count = names.length;
      summaryBlock: {
          if (count == 0) {
              statusLabel.setText (strings[13]);
              if (!mode0) break summaryBlock;
          }
          if (count <= 3) { // up to three names are listed in full
              summary = names [0];
              int i = 1;
              for (; i < count; i++) {
                  summary = summary + strings[18] + names [i];
                  if (mode0) break;
              }
              if (i >= count) statusLabel.setText (summary);
              if (!mode0) break summaryBlock;
          }
          statusLabel.setText (names [0] + strings[18] + names [1] + strings[18] + names [2] +
          strings[12]);
      }
      summary = strings[4] + count + strings[8] + ((count == 1) ? "" :
      strings[32]);
      disabledRadio.setText (summary);
  }

  private void reloadNames () {
  Object oldName = nameCombo.getSelectedItem ();
  names = PropertyList.getInstance ().getNames ();
  nameCombo.setModel (new DefaultComboBoxModel(names));
      try {
        nameCombo.setSelectedItem (oldName);
      } catch (Exception ex) {}
  }

  private void layoutComponents () {
    layoutMode ();
    layoutInput ();
    layoutOptions ();
    JPanel content = new JPanel ();
    GroupLayout layout = new GroupLayout (content);
    content.setLayout (layout);
    layout.setHorizontalGroup (layout.createParallelGroup (GroupLayout.LEADING).add (layout.createSequentialGroup ().addContainerGap ().add (
     layout.createParallelGroup (GroupLayout.LEADING).add (inputPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767).add (modePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767).add (
  optionsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767)).addContainerGap ()));
    layout.setVerticalGroup (layout.createParallelGroup (GroupLayout.LEADING).add (2, layout.createSequentialGroup ().addContainerGap ().add (
     inputPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap (LayoutStyle.UNRELATED).add (
  modePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap (LayoutStyle.UNRELATED).add (
 optionsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap ()));
    Container pane = getContentPane ();
    pane.setLayout (new GridBagLayout ());
    pane.add (content);
    JRootPane rootPane = getRootPane ();
    ConfirmAction4 okAction = new ConfirmAction4 (this, null);
    CancelAction4 cancelAction = new CancelAction4 (this, null);
    new ButtonBarPanel (rootPane, okAction, cancelAction, strings[21], strings[6]).addTo (pane);
    pack ();
  }

  private void layoutOptions () {
    GroupLayout layout = new GroupLayout (optionsPanel);
    optionsPanel.setLayout (layout);
    layout.setHorizontalGroup (layout.createParallelGroup (GroupLayout.LEADING).add (layout.createSequentialGroup ().addContainerGap ().add (
     layout.createParallelGroup (GroupLayout.LEADING).add (option2Radio).add (option3Radio).add (option0Radio).add (option1Radio)).addContainerGap ()));
    layout.setVerticalGroup (layout.createParallelGroup (GroupLayout.LEADING).add (2, layout.createSequentialGroup ().add (
     option0Radio).addPreferredGap (LayoutStyle.RELATED).add (option1Radio).addPreferredGap (LayoutStyle.RELATED).add (option2Radio).addPreferredGap (
  LayoutStyle.RELATED).add (option3Radio)));
  }

  private void layoutInput() {
    GroupLayout layout = new GroupLayout(inputPanel);
    inputPanel.setLayout(layout);
    layout.setHorizontalGroup(
        layout.createParallelGroup(GroupLayout.LEADING).add(
            layout.createSequentialGroup().addContainerGap().add(
                layout.createParallelGroup(GroupLayout.LEADING).add(browseButton)
            .add(
                    layout.createSequentialGroup().add(enabledRadio).addPreferredGap(LayoutStyle.RELATED).add(
                        nameCombo, GroupLayout.PREFERRED_SIZE,
                                                   GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).
                add(
                        layout.createSequentialGroup().add(disabledRadio).addPreferredGap(LayoutStyle.RELATED).add(
                            statusLabel))).addContainerGap()));
    layout.setVerticalGroup(
        layout.createParallelGroup(GroupLayout.LEADING).add(
            layout.createSequentialGroup().add(
                layout.createParallelGroup(GroupLayout.BASELINE).add(nameCombo, GroupLayout.PREFERRED_SIZE,
                                                                    GroupLayout.DEFAULT_SIZE,
                                                                    GroupLayout.PREFERRED_SIZE).
            add(enabledRadio)).
            add(
                layout.createParallelGroup(GroupLayout.BASELINE).add(statusLabel).add(disabledRadio))
            .addPreferredGap(LayoutStyle.RELATED).add(browseButton))
        );
  }

  private void layoutMode () {
    GroupLayout layout = new GroupLayout(modePanel);
    modePanel.setLayout(layout);
    layout.setHorizontalGroup(
     layout.createParallelGroup(GroupLayout.LEADING).add(
            layout.createSequentialGroup().add(
                layout.createParallelGroup(GroupLayout.LEADING).add(
                        layout.createSequentialGroup().addContainerGap().add(mode11Radio).addPreferredGap(
                            LayoutStyle.RELATED).add(mode12Radio).addPreferredGap(LayoutStyle.RELATED).add(
                            mode10Radio))
                .add(
                        layout.createSequentialGroup().addContainerGap().add(extraLabel).addPreferredGap(LayoutStyle.RELATED).add(
                            extraCombo, GroupLayout.PREFERRED_SIZE,
                                                   GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addContainerGap())
        );
    layout.setVerticalGroup(
     layout.createParallelGroup(GroupLayout.LEADING).add(
            layout.createSequentialGroup().add(
                layout.createParallelGroup(GroupLayout.BASELINE).add(mode11Radio).add(mode12Radio).add(
                    mode10Radio)).
            addPreferredGap(LayoutStyle.RELATED).
            add(
                    layout.createParallelGroup(GroupLayout.BASELINE).add(extraLabel).add(extraCombo, GroupLayout.PREFERRED_SIZE,
                                                                                       GroupLayout.DEFAULT_SIZE,
                                                                                       GroupLayout.PREFERRED_SIZE)))
        );
  }

  private void initComponents () {
    modePanel = new JPanel();
    mode11Radio = new JRadioButton(strings[31]);
    mode12Radio = new JRadioButton(strings[5]);
    mode10Radio = new JRadioButton(strings[26]);
    inputPanel = new JPanel();
    nameCombo = new JComboBox();
    extraCombo = new JComboBox();
    extraLabel = new JLabel(strings[16]);
    browseButton = new JButton(strings[28]);
    enabledRadio = new JRadioButton(strings[15]);
    disabledRadio = new JRadioButton(strings[17]);
    statusLabel = new JLabel();
    optionsPanel = new JPanel();
    
    option2Radio = new JRadioButton(strings[11]);
    option3Radio = new JRadioButton(strings[14]);
    option0Radio = new JRadioButton(strings[29]);
    option1Radio = new JRadioButton(strings[10]);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    RunListener al = new RunListener (this);
    mode11Radio.addActionListener (al);
   mode12Radio.addActionListener (al);
   mode10Radio.addActionListener (al);
    String commandPrefix = strings[22];
    String actionCommand = commandPrefix;
    modePanel.setBorder(BorderFactory.createTitledBorder(actionCommand));
    String title = strings[2];
    String actionCommandN = title;
    inputPanel.setBorder(BorderFactory.createTitledBorder(actionCommandN));
    optionsPanel.setBorder(BorderFactory.createTitledBorder(strings[7]));
names = PropertyList.getInstance ().getNames ();
nameCombo.setModel (new DefaultComboBoxModel(names));
nameCombo.setPrototypeDisplayValue (strings[23]);
nameCombo.addPopupMenuListener (new ComboPopupListener ());
String [] names = NameList.getInstance ().getNames ();
extraCombo = new JComboBox(names);
    String toolTipText = strings[20];
    String setToolTipText = toolTipText;
    option2Radio.setToolTipText(setToolTipText);
    String text = strings[24];
    String toolTip = text;
    option3Radio.setToolTipText(toolTip);
    String toolTipText2 = strings[0];
    String string = toolTipText2;
    option0Radio.setToolTipText(string);
    String toolTipString = strings[9];
    String s = toolTipString;
    option1Radio.setToolTipText(s);
    String sobTip = strings[1];
    String tipSob = sobTip;
    mode11Radio.setToolTipText(tipSob);
    String tip12 = strings[30];
    String toolTip12 = tip12;
    mode12Radio.setToolTipText(toolTip12);
    String tip10 = strings[27];
    String toolTip10 = tip10;
    mode10Radio.setToolTipText(toolTip10);
    browseButton.addActionListener (new DialogOpener (this, this));
    ButtonGroup widthGroup = new ButtonGroup();
   widthGroup.add (mode11Radio);
   widthGroup.add (mode12Radio);
   widthGroup.add (mode10Radio);
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(option0Radio);
    buttonGroup.add(option1Radio);
    buttonGroup.add(option2Radio);
    buttonGroup.add(option3Radio);
    ButtonGroup creator = new ButtonGroup();
    creator.add(enabledRadio);
    creator.add(disabledRadio);
  }

    static void applyRemote(SettingsDialog6 dialog, FilterSettings remoteFilter, String[] names) {
        dialog.applyRemote(remoteFilter, names);
    }

    private void applyRemote(final FilterSettings remoteFilter,
                             final String[] names) {
        boolean label0 = ToolPanel.getLabel() == null;
try {
            updateSummary();
            reloadNames();
            ThemeSettings settings = App.getThemeSettings();
            String[] recentNames = Settings.getExtraValues();
            FilterSettings currentFilter = Settings.getFilterSettings();
            if (currentFilter.getWholeWord()) {
    final String label = currentFilter.getLabel();
   final String[] wholeWordNames = currentFilter.getNames();
   nameCheck: {
       if (needsUpdate(recentNames, wholeWordNames)) {
           enabledRadio.setSelected(false);
           disabledRadio.setSelected(true);
           if (!label0) break nameCheck;
       }
       String oldName = (String) nameCombo.getSelectedItem();
       if (!label.equals(oldName)) {
           enabledRadio.setSelected(true);
           disabledRadio.setSelected(false);
           nameCombo.setSelectedItem(label);
       }
   }
                if (!label0) return;
        }
        if (contentsDiffer(names, recentNames)) {
            enabledRadio.setSelected(false); 
            disabledRadio.setSelected(true);
        }

        
            return;
     } catch (Exception ex) {
   String errorMessage = strings[25];
   App.reportError (ex, errorMessage, null);
      String errorTitle = strings[19];
      String message = strings[3] + AppRuntime.getLogText();
   new OptionDialog(App.getMainFrame2(),
                                       errorTitle, message, 0, false);
   } 

  }

  private boolean needsUpdate(final String[] a, final String[] b) {
    if ((a != null) && (b != null)) {
      return (a.length != b.length);
    }

    return true;
  }

  private boolean contentsDiffer(final String[] a, final String[] b) {
  boolean mode0 = ToolPanel.getLabel () == null;
    if ((a != null) && (b != null)) {
      if (a.length != b.length) {
        return true;
      }

      for (int i = 0; i < a.length; i++) {
        boolean equal = a[i].equals(b[i]);
        if (mode0) {
          return equal;
        }
        if (!equal) {
          return true;
        }
      }
    }

    return false;
  }

  private static char[] prepare(String segment) {
    char[] chars = segment.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x5a;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 93;
          break;
        case 1:
          mask = 36;
          break;
        case 2:
          mask = 117;
          break;
        case 3:
          mask = 116;
          break;
        case 4:
          mask = 74;
          break;
        case 5:
          mask = 12;
          break;
        default:
          mask = 90;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
