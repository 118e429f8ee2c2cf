package seq;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JOptionPane;

public class BusyDialog extends BaseDialog {

	ButtonBarPanel optionPane;
	CountdownThread worker;

	private static final String[] labels;

	// decodes the string table
	static {
		final String[] values = new String[2];
		int index = 0;
		final String encrypted = "";
		final int encryptedLength = "".length();
		char segmentLength = '\u0002';
		int offset = -1;
		java.util.Arrays.fill(values, "");
		while (encryptedLength > 0) {
			offset++;
			final String decoded = decodeString(100, toXorChars(encrypted.substring(offset, offset + segmentLength)));
			values[index++] = decoded;
			if ((offset += segmentLength) >= encryptedLength)
				break;
			segmentLength = encrypted.charAt(offset);
		}
		labels = values;
	}

	public BusyDialog(final Frame parent, final String title, final String message, final int interval, final boolean pauseController) {
		super(parent, title, true);
		final boolean recovering = AppRuntime.isRecovering();
		if (!recovering)
			AppRuntime.setRunState(100);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new AliveCloseAdapter(this));

		buildContent(message);

		if (pauseController) {
			Dispatcher.suspend();
		}

		worker = new CountdownThread(this, interval);
		worker.start();

		LayoutHelper.center(this);
		show();

		if (!recovering)
			AppRuntime.setRunState(0);
	}

	private void buildContent(final String message) {
		final Container container = super.getContentPane();
		container.setLayout(new GridBagLayout());

		final GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(10, 10, 10, 10);

		final JOptionPane optionPane = new JOptionPane(message, JOptionPane.WARNING_MESSAGE);
		container.add(optionPane.getComponent(0), gridBagConstraints);
		final WindowCloseListener actionListener = new WindowCloseListener(this);
		this.optionPane = new ButtonBarPanel(getRootPane(), actionListener, actionListener, labels[0], labels[1]);
		this.optionPane.setSecondEnabled(false);
		this.optionPane.addTo(container);
		this.optionPane.setFirstEnabled(false);
		pack();
		setResizable(false);
	}

	private static char[] toXorChars(final String input) {
		final char[] runes = input.toCharArray();
		if (runes.length == 1) runes[0] ^= 107;
		return runes;
	}

	private static String decodeString(final int cipherKey, final char[] encrypted) {
		int i = 0;
		final int rounds = encrypted.length;
		while (rounds > i) {
			encrypted[i] ^= cipherKey ^ maskNibble(i % 7);
			i++;
		}
		return new String(encrypted).intern();
	}

	private static int maskNibble(final int nibble) {
		final int mask;
		switch (nibble) {
			case 0:
				mask = 26;
				break;
			case 1:
				mask = 51;
				break;
			case 2:
				mask = 10;
				break;
			case 3:
				mask = 116;
				break;
			case 4:
				mask = 14;
				break;
			case 5:
				mask = 27;
				break;
			default:
				mask = 107;
				break;
		}
		return mask;
	}

}
