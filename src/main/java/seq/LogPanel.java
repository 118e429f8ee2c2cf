package seq;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class LogPanel extends AbstractDetailPanel {
    private static final String[] strings;
	private static String title;
	private static LogPanel instance;
	JTextPane textPane = new JTextPane();
	private static MutableAttributeSet textStyle;

	// Decodes the string table, then sets up the title and log style.
	static {
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0006';
		int pos = -1;
		java.util.Arrays.fill(decoded, "");
		outer: while (true) {
			int key = 66;
			pos++;
			String chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
			int phase = -1;
			while (true) {
				String value = decode(key, prepareChars(chunk));
				switch (phase) {
					case 0:
						decoded[count++] = value;
						if ((pos += chunkLength) < packedLength) {
							chunkLength = packed.charAt(pos);
							break;
						}
						strings = decoded;
						title = strings[1];
						textStyle = new SimpleAttributeSet();
						StyleConstants.setForeground(textStyle, Color.blue);
						StyleConstants.setItalic(textStyle, true);
						break outer;
					default:
						decoded[count++] = value;
						if ((pos += chunkLength) < packedLength) {
							chunkLength = packed.charAt(pos);
							continue outer;
						}
						packed = "";
						packedLength = "".length();
						chunkLength = '\u0003';
						pos = -1;
						break;
				}
				key = 13;
				pos++;
				chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
				phase = 0;
			}
		}
	}

	private LogPanel() {
		super(8, App.getMainController());
		initLayout();
		WorkspaceDesktop desktop = App.getWorkspace();
		AbstractDetailPanel current = desktop.getCurrentFrame();
		desktop.registerWindow(this);
		restoreWindow(current, desktop);
	}

	@Override
	protected void createDetailPanel() {
	}

	public static LogPanel getInstance() {
		if (instance == null)
			instance = new LogPanel();
		return instance;
	}

	public static void showLog() {
		ListenerHub[] bouchons = Command.getStack();
		if (instance == null) {
			instance = new LogPanel();
			if (bouchons != null)
				return;
		}
		WorkspaceDesktop desktop = App.getWorkspace();
		desktop.setCurrentFrame(instance);
	}

	static void restoreWindow(AbstractDetailPanel current,
			WorkspaceDesktop desktop) {
		if (current != null) {
			AppRuntime.sleepMillis(1125L);
			desktop.setCurrentFrame(current);
			Initializer.setActive(true);
		}
	}

	private void initLayout() {
		textPane.setEditable(false);
		JScrollPane logScroller = new JScrollPane(textPane);
		setLayout(new BorderLayout());
		add(logScroller, strings[0].isEmpty() ? null : strings[0]);
		logScroller.setPreferredSize(new Dimension(500, 480));
		if (Platform.isMac())
			addKeyListener(new NoOpCallback());
	}

	public void appendLine(String textLine) {
		Document doc = textPane.getDocument();
		try {
			doc.insertString(doc.getLength(), textLine + "\n", null);
			scheduleScroll();
		} catch (BadLocationException ble) {
			AppRuntime.printError(ble, strings[3] + textLine, null);
		}
	}

	private void scheduleScroll() {
		SwingUtilities.invokeLater(new CaretToEndTask(this));
	}

	public void appendLog(String textLine) {
		Document doc = textPane.getDocument();
		try {
			doc.insertString(doc.getLength(), strings[2]
					+ Command.indent() + textLine + "\n", textStyle);
			scheduleScroll();
		} catch (BadLocationException e) {
			AppRuntime.printError(e, strings[3] + textLine, null);
		}
	}

	public void registerAndRefresh() {
		WorkspaceDesktop desktop = App.getWorkspace();
		desktop.setCurrentFrame(this);
		desktop.selectNextFrame();
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getName() {
		return title;
	}

	@Override
	public void load() {
	}

	@Override
	public void refresh() {
	}

	private static char[] prepareChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x52;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int idx = 0; idx < chars.length; idx++) {
			int mask;
			switch (idx % 7) {
				case 0:
					mask = 91;
					break;
				case 1:
					mask = 24;
					break;
				case 2:
					mask = 123;
					break;
				case 3:
					mask = 104;
					break;
				case 4:
					mask = 120;
					break;
				case 5:
					mask = 63;
					break;
				default:
					mask = 82;
					break;
			}
			chars[idx] = (char) (chars[idx] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
