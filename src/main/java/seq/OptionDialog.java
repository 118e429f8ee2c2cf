package seq;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class OptionDialog {
	private JDialog dialog;
	private OptionDialogCloseAdapter closeHandler = new OptionDialogCloseAdapter(this);
	int messageType;
	int optionType;
	private JCheckBox rememberBox;
	private AbstractAction defaultAction;
	private int closeResult = 0;
	private boolean showDialog = true;
	private boolean allowRemember = true;
	private final String primaryLabel;
	private final String secondaryLabel;
	private ButtonBarPanel buttons;
	private static final String[] labels;

	// Decodes the packed label table
	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = '\u0006';
		int pos = -1;
		java.util.Arrays.fill(decoded, "");
		while(length > 0) {
			pos++;
			String value = decryptString(55, xorDecodeChars(packed.substring(pos, pos + chunkLength)));
			decoded[count++] = value;
			if ((pos += chunkLength) >= length) {
				break;
			}

			chunkLength = packed.charAt(pos);
		}

		labels = decoded;
	}

	public OptionDialog(Frame parent, String title, String message, int messageType, boolean useYesNo, String suppressText) {
		this.primaryLabel = labels[2];
		this.secondaryLabel = labels[1];
		this.buildDialog(parent, title, message, messageType, useYesNo, (String)null, (String)null, suppressText);
		this.show();
	}

	public OptionDialog(Frame parent, String title, String message, int messageType, boolean useYesNo) {
		this.primaryLabel = labels[2];
		this.secondaryLabel = labels[1];
		this.setupDialog(parent, title, message, messageType, useYesNo, (String)null, (String)null);
		this.show();
	}

	public OptionDialog(Frame parent, String title, String message, int messageType, boolean useYesNo, String primaryLabel, String secondaryLabel) {
		this.primaryLabel = labels[2];
		this.secondaryLabel = labels[1];
		this.setupDialog(parent, title, message, messageType, useYesNo, primaryLabel, secondaryLabel);
		this.show();
	}

	public OptionDialog(Frame parent, String title, String message, int messageType, boolean useYesNo, String primaryLabel, String secondaryLabel, String suppressText) {
		this.primaryLabel = labels[2];
		this.secondaryLabel = labels[1];
		this.buildDialog(parent, title, message, messageType, useYesNo, primaryLabel, secondaryLabel, suppressText);
		this.show();
	}

	public OptionDialog(JDialog parent, String title, String message, int messageType, boolean useYesNo) {
		this.primaryLabel = labels[2];
		this.secondaryLabel = labels[1];
		this.setupDialog(parent, title, message, messageType, useYesNo, (String)null, (String)null);
		this.show();
	}

	public OptionDialog(JDialog parent, String title, String message, int messageType, boolean useYesNo, String primaryLabel, String secondaryLabel) {
		this.primaryLabel = labels[2];
		this.secondaryLabel = labels[1];
		this.setupDialog(parent, title, message, messageType, useYesNo, primaryLabel, secondaryLabel);
		this.show();
	}

	private OptionDialog(Window owner, String title, String message, int messageType, boolean useYesNo, String primaryLabel, String secondaryLabel, float unused) {
		this.primaryLabel = labels[2];
		this.secondaryLabel = labels[1];
		this.setupDialog(owner, title, message, messageType, useYesNo, primaryLabel, secondaryLabel);
	}

	public OptionDialog(Frame parent, String title, String message, int messageType, boolean useYesNo, String primaryLabel, String secondaryLabel, boolean allowRemember) {
		this.primaryLabel = labels[2];
		this.secondaryLabel = labels[1];
		this.allowRemember = allowRemember;
		this.setupDialog(parent, title, message, messageType, useYesNo, primaryLabel, secondaryLabel);
		this.show();
	}

	public static OptionDialog create(Window owner, String title, String message, int messageType, String primaryLabel) {
		OptionDialog ret = new OptionDialog(owner, title, message, messageType, true, primaryLabel, labels[0], 0.0F);
		if (ret.buttons != null) {
			ret.buttons.activateDefault(ret.dialog.getRootPane());
		}

		return ret;
	}

	public void show() {
		if (this.showDialog) {
			WindowRaiser raiser = new WindowRaiser(this.dialog);
			boolean quietSnapshot = AppRuntime.isQuietMode();
			AppRuntime.setQuietMode(true);

			try {
				this.dialog.show();
			} finally {
				AppRuntime.setQuietMode(quietSnapshot);
				raiser.stop();
			}

		}
	}

	private void setupDialog(Window parent, String title, String message, int messageType, boolean useYesNo, String primaryLabel, String secondaryLabel) {
		this.buildDialog(parent, title, message, messageType, useYesNo, primaryLabel, secondaryLabel, (String)null);
	}

	private void buildDialog(Window parent, String title, String message, int messageType, boolean useYesNo, String primaryLabel, String secondaryLabel, String suppressText) {
		int[] instanceState = BaseDialog.getHideState();
		ThemeSettings settings = App.getSettings();
		int scale = settings == null ? 0 : settings.getScale();
		if (scale == 2 || messageType == 1 && scale == 1) {
			if (this.allowRemember) {
				this.recordMessage(message, this.chooseOptionType(useYesNo));
			}

			this.showDialog = false;
		} else {
			if (AppRuntime.isHeadless()) {
				AppRuntime.logTagged(title, message);
				this.showDialog = false;
				return;
			}

			if (parent == null) {
				parent = App.getMainFrame2();
				if (parent == null) {
					parent = AppRuntime.getParentFrame();
				}
			}

			this.messageType = messageType;
			this.optionType = this.chooseOptionType(useYesNo);
			if (parent instanceof Frame) {
				this.dialog = new BaseDialog((Frame)parent, title, true);
				if (instanceState != null) {
					this.dialog = new BaseDialog((Dialog)parent, title, true);
				}
			} else {
				this.dialog = new BaseDialog((Dialog)parent, title, true);
			}

			Container content = this.dialog.getContentPane();
			this.dialog.addWindowListener(this.closeHandler);
			content.setLayout(new GridBagLayout());
			JOptionPane pane = new JOptionPane(message, this.optionType);
			Insets insets = new Insets(4, 4, 4, 4);
			LayoutHelper.place(content, pane.getComponent(0), 0, 0, 1, 1, 1, 1, 1, 18, insets);
			String boxLabel = this.getCheckboxLabel();
			if (boxLabel != null) {
				if (this.optionType != -1) {
					insets.left += 45;
				}

				this.rememberBox = new JCheckBox(boxLabel, false);
				LayoutHelper.place(content, this.rememberBox, 0, 1, 1, 1, 1, 1, 0, 18, insets);
			}

			this.defaultAction = new SetModeZeroAction(this);
			if (primaryLabel == null) {
				this.buttons = new ButtonBarPanel(this.dialog.getRootPane(), this.defaultAction, new SetModeTwoAction(this), useYesNo ? 0 : 1, suppressText);
				if (instanceState != null) {
					this.buttons = new ButtonBarPanel(this.dialog.getRootPane(), this.defaultAction, new SetModeTwoAction(this), primaryLabel, secondaryLabel, suppressText);
				}
			} else {
				this.buttons = new ButtonBarPanel(this.dialog.getRootPane(), this.defaultAction, new SetModeTwoAction(this), primaryLabel, secondaryLabel, suppressText);
			}

			if (!useYesNo) {
				this.buttons.setSecondVisible(false);
			}

			this.buttons.addTo(content);
			this.dialog.setResizable(false);
			this.dialog.pack();
			LayoutHelper.centerOn(this.dialog, parent);
		}
	}

	protected String getCheckboxLabel() {
		if (this.messageType == 1) {
			return labels[2];
		} else {
			return this.messageType == 2 ? labels[1] : null;
		}
	}

	protected int chooseOptionType(boolean useYesNo) {
		int[] instanceState = BaseDialog.getHideState();
		if (useYesNo) {
			return instanceState == null ? 3 : 2;
		} else {
			return 2;
		}
	}

	public boolean isAccepted() {
		return this.closeResult == 0;
	}

	public boolean isRememberChecked() {
		return this.messageType == 2 && this.rememberBox != null && this.rememberBox.isSelected();
	}

	public boolean shouldShow() {
		return this.showDialog;
	}

	private void recordMessage(String message, int optionType) {
		int[] instanceState = BaseDialog.getHideState();
		SettingsWriter settingsWriter = App.getSettingsWriter();
		if (settingsWriter != null) {
			int choice = 3;
			if (optionType == 3) {
				choice = 1;
				if (instanceState != null) {
					choice = 3;
				}
			}

			settingsWriter.showMessage(message, choice);
		}

	}

	private void persistChoice() {
		if (this.messageType == 1 && this.rememberBox.isSelected() && App.getSettings() != null) {
			App.getSettings().setScale(1);
		}

	}

	private void closeWith(int code) {
		this.closeResult = code;
		this.persistChoice();
		this.dialog.dispose();
	}

	static void access$200(OptionDialog dialog, int code) {
		dialog.closeWith(code);
	}

	// Single-character strings get an extra XOR before decoding
	private static char[] xorDecodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 39);
		}

		return chars;
	}

	// Decodes an obfuscated string constant with a rotating XOR key
	private static String decryptString(int k, char[] chars) {
		for(int i = 0; i < chars.length; ++i) {
			char key;
			switch (i % 7) {
				case 0:
					key = 'v';
					break;
				case 1:
					key = 1;
					break;
				case 2:
					key = 17;
					break;
				case 3:
					key = 'x';
					break;
				case 4:
					key = 4;
					break;
				case 5:
					key = 17;
					break;
				default:
					key = 39;
			}

			chars[i] = (char)(chars[i] ^ (char)(k ^ key));
		}

		return new String(chars).intern();
	}
}
