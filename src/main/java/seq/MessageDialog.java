/*
 * Shows a message label and, when okCancel is set, one right-aligned button with Escape key
 * handling attached. Showing, hiding and disposing go through LayoutHelper.runOnEventThread, whose
 * PackTask or RefreshTask calls back into showNow or disposeNow. As a Checkable it reports the
 * done flag, and releaseTask stops any WindowRaiser held in task.
 */
package seq;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JLabel;

public class MessageDialog extends BaseDialog implements Checkable {

	boolean done = false;
	/**
	 * The button text comes from this field, not from the constructor's title argument, which only
	 * goes to super.
	 */
	String title = titleText;
	WindowRaiser task;

	/**
	 * Set once at class load: toXorChars13 flips a lone character with 43, then decodeString19
	 * XORs each character with 59 combined with maskNibbleQ5 of its position modulo 7.
	 */
	private static final String titleText = decodeString19(59, toXorChars13(""));

	public MessageDialog(final String title, final String message, final boolean okCancel) {
		super(AppRuntime.getParentFrame(), title, false);
		done = false;
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		buildContent(message, okCancel);

		setResizable(false);
	}

	private void buildContent(final String message, final boolean okCancel) {
		final Container content = getContentPane();
		content.setLayout(new GridBagLayout());
		final GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = 5;
		constraints.insets.bottom = 5;
		constraints.insets.left = 5;
		constraints.insets.right = 5;
		constraints.weightx = 1.0;
		// REMAINDER makes each component the last in its row, so the button lands on a row below
		// the label.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		final JLabel label = new JLabel(message);
		content.add(label, constraints);

		if (okCancel) {
			// The button keeps its natural size and sits at the right edge of its row instead of
			// stretching like the label.
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.EAST;
			final JButton okBtn = ButtonFactory.createButton(title, 'C', "");
			okBtn.addActionListener(new SetFlagListener(this, null));
			new EscapeKeyAction(this, getRootPane());
			content.add(okBtn, constraints);
			ButtonBarPanel.removeFocusPaint(okBtn);
		}
	}

	@Override
	public void setVisible(final boolean visible) {
		// The super call is not made here; the real show or hide runs later inside PackTask.
		LayoutHelper.runOnEventThread(new PackTask(this, this, visible));
	}

	@Override
	public void dispose() {
		LayoutHelper.runOnEventThread(new RefreshTask(this));
	}

	// What PackTask and RefreshTask run on the event thread: the dialog's own show, hide and dispose.
	static void access$500(final MessageDialog dialog, final boolean visible) {
		dialog.showNow(visible);
	}

	private void showNow(final boolean visible) {
		super.setVisible(visible);
	}

	final void disposeNow() {
		super.dispose();
	}

	final void releaseTask() {
		// Clears task after stopping it, so a second call does nothing.
		if (task != null) {
			task.stop();
			task = null;
		}
	}

	@Override
	public boolean isSatisfied() {
		return done;
	}

	private static char[] toXorChars13(final String input) {
		final char[] runes = input.toCharArray();
		final char[] locked = runes;
		if (locked.length == 1) locked[0] ^= 43;
		return locked;
	}

	private static String decodeString19(final int cipherKey, final char[] encrypted) {
		int i = 0;
		final int rounds = encrypted.length;
		while (rounds > i) {
			encrypted[i] ^= cipherKey ^ maskNibbleQ5(i % 7);
			i++;
		}
		return new String(encrypted).intern();
	}

	private static int maskNibbleQ5(final int nibble) {
		final int mask;
		switch (nibble) {
			case 0:
				mask = 29;
				break;
			case 1:
				mask = 13;
				break;
			case 2:
				mask = 45;
				break;
			case 3:
				mask = 58;
				break;
			case 4:
				mask = 77;
				break;
			case 5:
				mask = 28;
				break;
			default:
				mask = 43;
				break;
		}
		return mask;
	}

}
