package seq;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRootPane;

public class ButtonBarPanel extends JPanel {

	private JButton firstButton;

	private JButton secondButton;

	private JButton thirdButton;

	private JButton helpButton;

	private HelpAction2 helpHandler;

	private final String firstLabel;

	private final String secondLabel;

	private final String thirdLabel;

	private final String helpLabel;

	String secondText;

	private ActionListener firstListener;

	ActionListener secondListener;

	private boolean macStyle;
	
	private static final String[] strings;

	static {
		String[] strings_ = new String[8];
		int starting = 0;
		String java_ = "";
		int length = "".length();
		char finishing = '\u0002';
		int endOfArray = -1;
		java.util.Arrays.fill(strings_, "");
		outer: while (length > 0) {
			int key = 122;
			endOfArray += 1;
			String string = java_.substring(endOfArray, endOfArray + finishing);
			int communications = -1;
			while (true) {
				String chars = decode(key, toKeyChars(string));
				switch (communications) {
				case 0:
					strings_[starting++] = chars;
					if ((endOfArray += finishing) < length) {
						finishing = java_.charAt(endOfArray);
						break;
					}
					break outer;
				default:
					strings_[starting++] = chars;
					if ((endOfArray += finishing) < length) {
						finishing = java_.charAt(endOfArray);
						continue outer;
					}
					java_ = "";
					length = "".length();
					finishing = '\u0004';
					endOfArray = -1;
					break;
				}
				key = 27;
				endOfArray += 1;
				string = java_.substring(endOfArray, endOfArray + finishing);
				communications = 0;
			}
		}
		strings = strings_;
	}

	public ButtonBarPanel(JRootPane w, ActionListener f, ActionListener hl) {
		this(w, f, hl, 1);
	}

	public ButtonBarPanel(JRootPane w, ActionListener f, ActionListener hl, String hp) {
		this(w, f, hl, 1, hp);
	}

	public ButtonBarPanel(JRootPane w, ActionListener f, ActionListener hl, int modes) {
		this(w, f, hl, modes, null);
	}

	public ButtonBarPanel(JRootPane w, ActionListener f, ActionListener hl, int modes, String hp) {
		int[] hidingPl;
		hidingPl = BaseDialog.getHideState();
		firstLabel = strings[3];
		secondLabel = strings[4];
		thirdLabel = strings[2];
		helpLabel = strings[0];
		macStyle = Platform.isMac();
		if (modes == 0) {
			buildButtons(w, f, hl, null, strings[2], strings[0], null, hp);
			if (hidingPl == null)
				return;
		}
		buildButtons(w, f, hl, null, strings[3], strings[4], null, hp);
	}

	public ButtonBarPanel(JRootPane w, ActionListener f, ActionListener hl, String firstButton, String secondButton) {
		this(w, f, hl, firstButton, secondButton, null);
	}

	public ButtonBarPanel(JRootPane w, ActionListener f, ActionListener hl, String firstButton, String secondButton, String hp) {
		firstLabel = strings[3];
		secondLabel = strings[4];
		thirdLabel = strings[2];
		helpLabel = strings[0];
		macStyle = Platform.isMac();
		buildButtons(w, f, hl, null, firstButton, secondButton, null, hp);
	}

	public void activateDefault(JRootPane w) {
		w.setDefaultButton(secondButton);
		secondButton.setFocusPainted(true);
		requestSecondFocus();
	}

	public ButtonBarPanel(JRootPane w, ActionListener f, ActionListener hl, ActionListener thirdListener, String firstButton, String secondButton, String hp) {
		firstLabel = strings[3];
		secondLabel = strings[4];
		thirdLabel = strings[2];
		helpLabel = strings[0];
		macStyle = Platform.isMac();
		buildButtons(w, f, hl, thirdListener, firstButton, secondButton, hp, null);
	}

	public ButtonBarPanel(JRootPane w, ActionListener f, ActionListener hl, ActionListener thirdListener, String firstButton, String secondButton, String thirdButton, String hp) {
		firstLabel = strings[3];
		secondLabel = strings[4];
		thirdLabel = strings[2];
		helpLabel = strings[0];
		macStyle = Platform.isMac();
		buildButtons(w, f, hl, thirdListener, firstButton, secondButton, thirdButton, hp);
	}

	private void buildButtons(JRootPane w, ActionListener f, ActionListener hl, ActionListener thirdListener, String firstCaption, String secondCaption, String thirdCaption, String hp) {
		int[] ril;
		ril = BaseDialog.getHideState();
		secondText = secondCaption;
		setLayout(new GridBagLayout());
		firstListener = f;
		secondListener = hl;
		Dimension minimumSize;
		minimumSize = new Dimension(75, 25);
		firstButton = new JButton(firstCaption);
		w.setDefaultButton(firstButton);
		firstButton.addActionListener(firstListener);
		secondButton = new JButton(secondCaption);
		secondButton.addActionListener(secondListener);
		if (thirdCaption != null) {
			thirdButton = new JButton(thirdCaption);
			thirdButton.addActionListener(thirdListener);
		}
		int thirdIndex;
		thirdIndex = 0;
		Insets gap;
		gap = new Insets(2, 2, 2, 2);
		Insets firstGap;
		firstGap = new Insets(2, 2, 2, 2);
		int helpIndex;
		if (hp != null) {
			helpIndex = 0;
			if (ril != null)
				helpIndex = -1;
		} else
			helpIndex = -1;
		int firstIndex;
		int secondIndex;
		// On the Mac the first button is placed last, after the others
		placement: {
			if (macStyle) {
				secondIndex = helpIndex + 1;
				if (thirdCaption == null) {
					firstIndex = secondIndex + 1;
					if (ril != null) {
						thirdIndex = secondIndex + 1;
						firstIndex = secondIndex + 2;
					}
				} else {
					thirdIndex = secondIndex + 1;
					firstIndex = secondIndex + 2;
				}
				firstGap = new Insets(2, 2, 2, 20);
				if (ril == null)
					break placement;
			}
			firstIndex = helpIndex + 1;
			if (thirdCaption == null) {
				secondIndex = firstIndex + 1;
				if (ril != null) {
					thirdIndex = firstIndex + 1;
					secondIndex = firstIndex + 2;
				}
			} else {
				thirdIndex = firstIndex + 1;
				secondIndex = firstIndex + 2;
			}
		}
		GridBagConstraints layoutConstraints;
		layoutConstraints = new GridBagConstraints();
		layoutConstraints.gridy = 0;
		layoutConstraints.fill = GridBagConstraints.NONE;
		layoutConstraints.anchor = getAnchor();
		layoutConstraints.insets = firstGap;
		layoutConstraints.gridx = firstIndex;
		add(firstButton, layoutConstraints);
		enforceMinSize(firstButton, minimumSize);
		layoutConstraints.gridx = secondIndex;
		layoutConstraints.insets = gap;
		add(secondButton, layoutConstraints);
		enforceMinSize(secondButton, minimumSize);
		removeFocusPaint(secondButton);
		if (thirdCaption != null) {
			layoutConstraints.gridx = thirdIndex;
			add(thirdButton, layoutConstraints);
			enforceMinSize(thirdButton, minimumSize);
			removeFocusPaint(thirdButton);
		}
		if (hp != null) {
			addHelpButton(w, hp);
			layoutConstraints.gridx = helpIndex;
			layoutConstraints.anchor = GridBagConstraints.WEST;
			layoutConstraints.weightx = 1.0;
			add(helpButton, layoutConstraints);
			enforceMinSize(helpButton, minimumSize);
			removeFocusPaint(helpButton);
		}
		new EscapeBindingAction(this, w);
	}

	private void addHelpButton(JRootPane w, String hp) {
		helpButton = new JButton(strings[5]);
		int[] ril;
		ril = BaseDialog.getHideState();
		Container top;
		top = w.getTopLevelAncestor();
		if (top != null)
			if (top instanceof Window) {
				Window windowC;
				windowC = (Window) top;
				helpHandler = new HelpAction2(windowC, hp);
				if (ril == null) {
					helpButton.addActionListener(helpHandler);
					return;
				}
			}
		helpHandler = new HelpAction2(hp);
		helpButton.addActionListener(helpHandler);
	}

	public void setHelpText(String hp) {
		if (helpHandler != null)
			helpHandler.setTopic(hp);
	}

	public static void removeFocusPaint(JButton theButton) {
		if (Platform.isMac())
			theButton.setFocusPainted(false);
	}

	public static void removeAllFocusPaint(Container pane) {
		int[] hideState;
		hideState = BaseDialog.getHideState();
		try {
			Component[] componentArray;
			componentArray = pane.getComponents();
			if (componentArray == null)
				return;
			int gr;
			gr = 0;
			do {
				if (gr >= componentArray.length)
					return;
				Component component;
				component = componentArray[gr];
				if (hideState != null)
					return;
				if (component instanceof JButton)
					removeFocusPaint((JButton) component);
				else if (component instanceof Container)
					removeAllFocusPaint((Container) component);
				gr += 1;
			} while (hideState == null);
		} catch (Throwable firstCondition) {
			AppRuntime.printError(firstCondition, strings[1], null);
		}
	}

	public static int getAnchor() {
		if (Platform.isMac())
			return GridBagConstraints.EAST;
		return GridBagConstraints.WEST;
	}

	public static String getStyleName() {
		if (Platform.isMac())
			return strings[6];
		return strings[7];
	}

	private void enforceMinSize(JButton button, Dimension minSize) {
		Dimension pref;
		pref = button.getPreferredSize();
		pref.width = Math.max(pref.width, minSize.width);
		pref.height = Math.max(pref.height, minSize.height);
		button.setPreferredSize(pref);
	}

	public void addTo(Container pane) {
		GridBagConstraints cons;
		int[] embedMap;
		embedMap = BaseDialog.getHideState();
		cons = new GridBagConstraints();
		cons.gridx = 0;
		cons.gridy = -1;
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.gridheight = GridBagConstraints.REMAINDER;
		if (helpButton != null)
			if (embedMap == null)
				cons.fill = GridBagConstraints.HORIZONTAL;
			else
				cons.fill = GridBagConstraints.NONE;
		else
			cons.fill = GridBagConstraints.NONE;
		cons.anchor = macStyle ? GridBagConstraints.EAST : GridBagConstraints.CENTER;
		pane.add(this, cons);
	}

	public void setFirstEnabled(boolean enabled) {
		firstButton.setEnabled(enabled);
	}

	public void setSecondEnabled(boolean enabled) {
		secondButton.setEnabled(enabled);
	}

	public void setThirdEnabled(boolean enabled) {
		thirdButton.setEnabled(enabled);
	}

	public void setFirstText(String text) {
		firstButton.setText(text);
	}

	public void setSecondText(String text) {
		secondButton.setText(text);
	}

	public void setFirstToolTip(String text) {
		firstButton.setToolTipText(text);
	}

	public void setSecondToolTip(String text) {
		secondButton.setToolTipText(text);
	}

	public void setThirdToolTip(String text) {
		thirdButton.setToolTipText(text);
	}

	public void requestFirstFocus() {
		firstButton.requestFocus();
	}

	public void requestSecondFocus() {
		if (secondButton != null)
			if (secondButton.isVisible())
				secondButton.requestFocusInWindow();
	}

	public void setSecondVisible(boolean visible) {
		secondButton.setVisible(visible);
	}

	public void setThirdVisible(boolean visible) {
		thirdButton.setVisible(visible);
	}

	private static char[] toKeyChars(String string) {
		char[] theChars = string.toCharArray();
		if (theChars.length == 1)
			theChars[0] = (char) (theChars[0] ^ 0X6B);
		return theChars;
	}
	
	private static String decode(int base, char[] theChars) {
		for (int i = 0, j = base, n = theChars.length; i < n; i++, j = base)
			theChars[i] = (char) (theChars[i] ^ j ^ ((i % 7 == 0) ? '*' : (i % 7 == 1) ? '|' : (i % 7 == 2) ? '7' : (i % 7 == 3) ? '`' : (i % 7 == 4) ? 'Z' : (i % 7 == 5) ? '\003' : 'k'));
		return new String(theChars).intern();
	}
}
