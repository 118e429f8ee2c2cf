/*
 * Shows a confirmation dialog that puts a caller-supplied panel above a button bar, with an
 * optional check box tied to a record id. When a record id is given, the check box is added and
 * the dialog is shown only if the session config allows that id. storeCheckState writes the check
 * box's inverse back to the session under the same id. show2 opens the dialog over the main frame
 * with no record id and, if isConfirmed holds, calls load on the panel and resets the configured
 * resolution. Labels come from the static texts table, which is filled before any instance is
 * built.
 */
package seq;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ConfirmDialog2 extends BaseDialog
{
  /**
   * Created by buildLayout only when a record id is present and null otherwise, so storeCheckState
   * needs a dialog built with a record id.
   */
  private JCheckBox checkBox;
  /**
   * Read by isConfirmed, where 0 means confirmed; the field starts at 0.
   */
  int state = 0;

  /**
   * Instance initialisers run after the static block, so texts is already filled when this is
   * read.
   */
  private final String label = texts[1];

  private ButtonBarPanel buttons;

  /**
   * Key the session uses both to check permission and to store the check-box flag; null means no
   * check box is built.
   */
  String recordId;

  /**
   * Session config is fetched once, when the dialog is constructed.
   */
  private ThemeSettings session = AppRuntime.getConfig();

  BasePanel callback;

  public ConfirmDialog2(Frame paramFrame, String paramTitle, JPanel paramJPanel, BasePanel paramBasePanel, String paramRecordId, String paramFirstLabel, String paramSecondLabel, String paramThirdLabel)
  {
    super(paramFrame, paramTitle, true);

    this.callback = paramBasePanel;
    this.recordId = paramRecordId;

    // 1 when a record id was given; it decides both whether the check box is built and whether
    // showing needs the session's permission.
    int i = paramRecordId != null ? 1 : 0;

    buildLayout(paramJPanel, paramFirstLabel, paramSecondLabel, i != 0, paramThirdLabel);

    // Without a record id the dialog is always shown; with one it is shown only if the session
    // allows that id, and otherwise it stays built but hidden.
    if ((i == 0) || (this.session.isAllowed(paramRecordId)))
      show();
  }

  public ConfirmDialog2(Dialog paramDialog, String paramTitle, JPanel paramJPanel, BasePanel paramBasePanel, String paramRecordId, String paramFirstLabel, String paramSecondLabel, String paramThirdLabel)
  {
    super(paramDialog, paramTitle, true);

    this.callback = paramBasePanel;
    this.recordId = paramRecordId;

    int i = paramRecordId != null ? 1 : 0;

    buildLayout(paramJPanel, paramFirstLabel, paramSecondLabel, i != 0, paramThirdLabel);

    if (i != 0) {
      if (this.session.isAllowed(paramRecordId));
    }
  }

  public ConfirmDialog2(Frame paramFrame, String paramTitle, BasePanel paramBasePanel, String paramFirstLabel, String paramSecondLabel)
  {
    // Passes the callback panel as the content panel too, with a null record id and third label,
    // so no check box is added and the dialog is always shown.
    this(paramFrame, paramTitle, paramBasePanel, paramBasePanel, null, paramFirstLabel, paramSecondLabel, null);
  }

  final void storeCheckState()
  {
    // Negated: a ticked box stores false and an unticked box stores true.
    this.session.storeFlag(this.recordId, !this.checkBox.isSelected());
  }

  private void buildLayout(JPanel paramJPanel, String paramFirstLabel, String paramSecondLabel, boolean paramBoolean, String paramThirdLabel)
  {
    Container localContainer = getContentPane();

    addWindowListener(new CloseActionListener(this, null));

    localContainer.setLayout(new GridBagLayout());

    // One constraints object is reused for every row, with its insets changed between adds.
    GridBagConstraints localGridBagConstraints = createConstraints5();

    localGridBagConstraints.insets.top = 5;
    localGridBagConstraints.insets.right = 10;
    localGridBagConstraints.insets.left = 10;
    localGridBagConstraints.insets.bottom = 0;

    localContainer.add(paramJPanel, localGridBagConstraints);

    if (paramBoolean)
    {
    	String[] arrayOfString = texts;

      this.checkBox = ComponentFactory.createCheckBox(arrayOfString[1], false, 'n');

      // A zero top inset keeps the check box right under the panel, while the left and right
      // insets of 10 set above still apply.
      localGridBagConstraints.insets.top = 0;
      localContainer.add(this.checkBox, localGridBagConstraints);
    }

    // Created after the check box so the bar comes below it; both actions receive this dialog.
    this.buttons = new ButtonBarPanel(getRootPane(), new ApplyAction(this, null), new ChoiceAction(this, null), paramFirstLabel, paramSecondLabel, paramThirdLabel);

    this.buttons.addTo(localContainer);

    // Packing before centering means the centering uses the final size.
    pack();

    setResizable(false);

    LayoutHelper.center(this, App.getMainFrame2());
  }

  public boolean isConfirmed() {
    return this.state == 0;
  }

  private GridBagConstraints createConstraints5()
  {
    Insets localInsets = new Insets(2, 2, 2, 2);
    GridBagConstraints localGridBagConstraints = new GridBagConstraints();

    localGridBagConstraints.insets = localInsets;
    localGridBagConstraints.gridx = 0;
    // -1 is GridBagConstraints.RELATIVE, so each component added with these constraints goes on
    // the row after the previous one in column 0, stacking them vertically.
    localGridBagConstraints.gridy = -1;
    localGridBagConstraints.gridwidth = 1;
    localGridBagConstraints.gridheight = 1;
    localGridBagConstraints.weightx = 1.0D;
    localGridBagConstraints.weighty = 1.0D;
    // 2 is HORIZONTAL and 18 is NORTHWEST: rows stretch to the dialog width and sit at the top
    // left.
    localGridBagConstraints.fill = 2;
    localGridBagConstraints.anchor = 18;

    return localGridBagConstraints;
  }

  public static void show2(BasePanel paramBasePanel, String paramString)
  {
    JFrame localJFrame = App.getMainFrame2();
    String[] arrayOfString = texts;
    // texts[0] and texts[2] become the first and second button labels; the null record id means no
    // check box and no permission check.
    ConfirmDialog2 localConfirmDialog2 = new ConfirmDialog2(localJFrame, paramString, paramBasePanel, arrayOfString[0], arrayOfString[2]);

    // The panel is loaded and the resolution reset only on confirmation; neither exception type
    // reaches the caller.
    if (localConfirmDialog2.isConfirmed())
      try {
        paramBasePanel.load();
        App.getConfig().resetResolution();
      }
      catch (CleanupException | ConfigException localCleanupException)
      {
      }
  }

  private static final String[] texts;

  // Builds the text table by decoding length-prefixed chunks.
  static {
    String[] arrayOfString = new String[3];
    int j = 0;
    String encoded = "";
    int m = encoded.length();
    int n = '\002';
    int i1 = -1;
    // Every slot starts as an empty string, so slots with no chunk are never null.
    java.util.Arrays.fill(arrayOfString, "");
    while (m > 0) {
      i1++;
      // Each chunk starts one char after i1 and is n chars long; the char right after it gives the
      // next chunk's length, and the loop ends once i1 reaches the end.
      String chunk = encoded.substring(i1, i1 + n);
      String decoded = decode(115, decodeChars(chunk));
      arrayOfString[(j++)] = decoded;
      i1 += n;
      if (i1 >= m) {
        break;
      }

      n = encoded.charAt(i1);
    }
    texts = arrayOfString;
  }

   private static char[] decodeChars(String paramString) {
		char[] arrayOfChar = paramString.toCharArray();

		if (arrayOfChar.length == 1) {
			// A one-char chunk gets an extra XOR here before decode applies its own.
			arrayOfChar[0] = (char) (arrayOfChar[0] ^ 'v');
		}
		return arrayOfChar;
	}

  private static String decode(int key, char[] arrayOfChar) {
		for (int j = 0, i1 = arrayOfChar.length; j < i1; j++) {
			int mask;
			// The mask repeats every 7 positions; for example, position 9 uses the case 2 mask,
			// just as position 2 does.
			switch (j % 7) {
			case 0:
				mask = '\031';
				break;
			case 1:
				mask = 'Y';
				break;
			case 2:
				mask = 'N';
				break;
			case 3:
				mask = ';';
				break;
			case 4:
				mask = '\t';
				break;
			case 5:
				mask = 'E';
				break;
			default:
				mask = 'v';
			}

			// XOR with key ^ mask is its own inverse, so running decode twice with the same key
			// gives back the input; interning makes equal results share one instance.
			arrayOfChar[j] = ((char) (arrayOfChar[j] ^ (key ^ mask)));
		}
		return new String(arrayOfChar).intern();
	}
}
