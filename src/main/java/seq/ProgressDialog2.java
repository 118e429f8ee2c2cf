package seq;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.text.DefaultCaret;

public class ProgressDialog2 extends BaseDialog implements DialogWindow {

	private int maximum = 100;
	private volatile int progress = 0;
	private volatile int shownProgress = 0;
	private String title = labels[5];

	private JProgressBar progressBar;

	boolean cancelled = false;
	JTextArea logArea;

	private static final String[] labels;

	// decodes the string table in two passes with different keys
	static {
		final String[] values = new String[6];
		int index = 0;
		String encrypted = "";
		int encryptedLength = ""
				.length();
		char segmentLength = '\u0006';
		int offset = -1;
		java.util.Arrays.fill(values, "");
		outer: while (true) {
			int key = 20;
			offset++;
			String segment = encryptedLength > 0 ? encrypted.substring(offset, offset + segmentLength) : "";
			int pass = -1;
			while (true) {
				final String decoded = decodeString18(key, toXorChars12(segment));
				switch (pass) {
					case 0:
						values[index++] = decoded;
						if ((offset += segmentLength) < encryptedLength) {
							segmentLength = encrypted.charAt(offset);
							break;
						}
						labels = values;
						break outer;
					default:
						values[index++] = decoded;
						if ((offset += segmentLength) < encryptedLength) {
							segmentLength = encrypted.charAt(offset);
							continue outer;
						}
						encrypted = "";
						encryptedLength = ""
								.length();
						segmentLength = '4';
						offset = -1;
						break;
				}
				key = 62;
				offset++;
				segment = encryptedLength > 0 ? encrypted.substring(offset, offset + segmentLength) : "";
				pass = 0;
			}
		}
	}

	public ProgressDialog2(final String s) {
		super(App.getMainFrame(), s, false);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		title = s;
	}

	public ProgressDialog2(final JDialog parent, final String s) {
		super(parent, s, false);
		setMinimumSize(new Dimension(200, 200));
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		title = s;
	}

	public void display(final boolean showLog) {
		open(showLog, false);
	}

	public void open(final boolean showLog, final boolean expandable) {

		buildLayout(showLog, expandable);
		setTitle(title);
		setResizable(expandable);

		pack();
		LayoutHelper.center(this);
		show();
	}

	private JDialog buildLayout(final boolean showLog, final boolean expandable) {
		final JDialog dialog = this;
		final JPanel mainPanel = new JPanel();
		final int[] hide = getHideState();
		mainPanel.setLayout(new GridBagLayout());

		final JLabel statusLabel = new JLabel(labels[1]);

		final GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridy = 0;
		if (showLog) {
			gridBagConstraints.insets = new Insets(20, 10, 0, 10);
			if (hide != null)
				gridBagConstraints.insets = new Insets(20, 10, 20, 10);
		} else
			gridBagConstraints.insets = new Insets(20, 10, 20, 10);
		mainPanel.add(statusLabel, gridBagConstraints);

		progressBar = new JProgressBar();
		progressBar.getPreferredSize();
		progressBar.setValue(0);
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		mainPanel.add(progressBar, gridBagConstraints);

		if (expandable) {
			gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridwidth = 2;
			final JLabel label2 = new JLabel(labels[4]);
			mainPanel.add(label2, gridBagConstraints);
			logArea = new JTextArea(15, 40);
			final DefaultCaret caret = (DefaultCaret)logArea.getCaret();
			caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
			final JScrollPane sp = new JScrollPane(logArea);
			sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.insets.top = 0;
			mainPanel.add(sp, gridBagConstraints);
			gridBagConstraints.insets.top = 20;
			gridBagConstraints.weighty = 0;
			gridBagConstraints.fill = GridBagConstraints.NONE;
			gridBagConstraints.gridwidth = 1;
		}

		if (showLog) {
			gridBagConstraints.weightx = 0.0;
			gridBagConstraints.fill = GridBagConstraints.NONE;
			gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
			gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
			gridBagConstraints.insets = new Insets(15, 10, 15, 10);
			final JButton closeButton = new JButton(labels[0]);
			closeButton.addActionListener(new MarkChangedListener(this));
			mainPanel.add(closeButton, gridBagConstraints);
		}

		dialog.getContentPane().add(mainPanel);

		dialog.pack();
		return dialog;
	}

	@Override
	public void setPosition(final int maximum) {
		this.maximum = maximum;
		progressBar.setMaximum(this.maximum);
	}

	@Override
	public void dispose2() {

		if (progress == shownProgress)
			return;
		shownProgress = progress;

		progressBar.setValue(progress);
	}

	@Override
	public void setHeight(final int progress) {
		this.progress = progress;
	}

	@Override
	public void setResizable2(final boolean resizable) {
		try {
			UIManager.put(labels[2], new Integer(100));
			final Class klass = progressBar.getClass();
			final Method method = klass.getMethod(labels[3], new Class[] { Boolean.TYPE });
			method.invoke(progressBar, new Object[] { new Boolean(resizable) });
		} catch (final Throwable e) {}
	}

	@Override
	public void setWidth(final int delta) {
		progress += delta;
	}

	@Override
	public void setDefaultClose(final int n) {
		progress = n;
	}

	@Override
	public void pack2() {
		dispose();
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void hide2() {
		cancelled = true;
	}

	@Override
	public void setTitle2(final String title) {
	}

	/**
	 * @see java.awt.Window#show()
	 */
	@Override
	public void show() {
		super.show();
		toFront();
		requestFocus();
	}

	public void appendLog(String s) {
		if (logArea != null) {
			s = s.replace('\r', '\n');
			logArea.append(s);
		}
	}

	private static char[] toXorChars12(String input) {
		char[] runes = input.toCharArray();
		char[] filtered = runes;
		if (filtered.length == 1) filtered[0] ^= 125;
		return filtered;
	}

	private static String decodeString18(int cipherKey, char[] encrypted) {
		int i = 0;
		int rounds = encrypted.length;
		while (rounds > i) {
			encrypted[i] ^= cipherKey ^ maskNibbleAlpha(i % 7);
			i++;
		}
		return new String(encrypted).intern();
	}

	private static int maskNibbleAlpha(int nibble) {
		final int mask;
		switch (nibble) {
			case 0:
				mask = 4;
				break;
			case 1:
				mask = 38;
				break;
			case 2:
				mask = 119;
				break;
			case 3:
				mask = 51;
				break;
			case 4:
				mask = 33;
				break;
			case 5:
				mask = 16;
				break;
			default:
				mask = 125;
				break;
		}
		return mask;
	}

}
