/*
 * A single modal settings dialog that shows one BasePanel page at a time, chosen from a JList of
 * all pages, above a message bar and a button bar. Callers go through showPageNamed, which creates
 * the instance if needed, selects a page by name, refreshes the pages and shows the dialog with
 * AppRuntime quiet mode turned on. The static initializing flag is raised while buildUi runs, and
 * ensureInstance and waitUntilReady read it to tell whether a build is in progress. buildUi
 * creates the pages, adds them hidden, sizes them all to one capped dimension, then adds the list,
 * message bar and buttons before selecting the start page.
 */
package seq;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class SettingsDialog4 extends BaseDialog {

	private int maxHeight;
	private int maxWidth;
	private JPanel contentPanel;
	JList pageList;
	BasePanel currentPage;
	private MessagePanel buttonBar;
	private AbstractAction okAction;
	SpecialPage specialPage;
	ExtraPage extraPage;
	BasePanel[] pages;
	int selectedIndex;
	private ButtonBarPanel dialogButtons;
	private final String label;
	/**
	 * volatile so that the polling loop in waitUntilReady sees changes made by another thread.
	 */
	private static volatile boolean initializing = false;
	protected Border border;
	private static seq.SettingsDialog4 instance;

	private static final String[] strings;
	// Decodes the string table.
	static {
		// Same two-source scheme as in other dialogs, with keys 31 and then 127; it also clears
		// initializing once the table is stored.
		String[] decoded = new String[8];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char partLength = 36;
		int pos = -1;
		java.util.Arrays.fill(decoded, "");
		outer: while (true) {
			int key = 31;
			pos++;
			String part = length > 0 ? encoded.substring(pos, pos + partLength) : "";
			int phase = -1;
			while (true) {
				String text = decode(key, toChars(part));
				if (phase == 0) {
					decoded[count++] = text;
					if ((pos += partLength) < length) {
						partLength = encoded.charAt(pos);
					} else {
						strings = decoded;
						initializing = false;
						break outer;
					}
				} else {
					decoded[count++] = text;
					if ((pos += partLength) < length) {
						partLength = encoded.charAt(pos);
						continue outer;
					}
					encoded = "";
					length = encoded.length();
					partLength = 15;
					pos = -1;
				}
				key = 127;
				pos++;
				part = length > 0 ? encoded.substring(pos, pos + partLength) : "";
				phase = 0;
			}
		}
	}

	/**
	 * Creates the singleton on first use. If a build is already flagged as in progress,
	 * waitUntilReady runs first. This method then returns without constructing unless
	 * BasePanel.isNotDebug() was true.
	 */
	public static void ensureInstance() {
		boolean flag = BasePanel.isNotDebug();
		if (instance == null) {
			if (initializing) {
				waitUntilReady();
				if (!flag)
					return;
			}
			instance = new SettingsDialog4();
		}
	}

	/**
	 * When BasePanel.isDebug() is true, this polls every 200 ms for up to 60 s and keeps polling
	 * after an interrupt. An instance is constructed only if initializing is still set once the
	 * deadline passes. If the flag clears earlier, nothing is created.
	 */
	private static void waitUntilReady() {
		boolean flag = BasePanel.isDebug();
		long stopTime = System.currentTimeMillis() + 60000;
		boolean create;

		while (true) {
			if (initializing) {
				long now = System.currentTimeMillis();
				if (!flag) {
					create = now != stopTime;
					break;
				}
				if (now < stopTime) {
					try {
						Thread.sleep(200L);
						continue;
					} catch (InterruptedException e) {
						if (flag)
							continue;
					}
				}
			}
			create = initializing;
			break;
		}
		if (create)
			instance = new SettingsDialog4();
	}

	/**
	 * Drops the singleton and clears the flag, then builds a fresh dialog immediately.
	 */
	public static void reset() {

		instance = null;
		initializing = false;

		ensureInstance();
	}

	public static void showPageNamed(String s) {
		// Does nothing once the application is stopped.
		if (App.isStopped())
			return;
		seq.SettingsDialog4.ensureInstance();
		seq.SettingsDialog4.instance.selectPage(s);
		seq.SettingsDialog4.instance.refreshPages();
		AppRuntime.setQuietMode(true);
		try {
			
			// On a Mac running a Java older than 7, the window is brought to the front before
			// show.
			if(Platform.isMac() && !Platform.isJava7())
			{
				SwingUtilities.getWindowAncestor(seq.SettingsDialog4.instance).toFront();
			}
			seq.SettingsDialog4.instance.show();
			
		} catch (Throwable e) {
			// Any Throwable from showing is reported through AppRuntime, and quiet mode is turned
			// off in every case.
			AppRuntime.printError(e, strings[7], null);
		} finally {
			AppRuntime.setQuietMode(false);
		}
	}

	private SettingsDialog4() {
		super(App.getMainFrame(), strings[1], true);

		label = strings[3];
		border = BorderFactory.createEtchedBorder();
		// The start index is read before buildUi, which selects that page.
		selectedIndex = App.getSettings().getStartIndex();
		buildUi();
	}

	/**
	 * Calls initComponents on the pages from index 0 and stops after the first page when
	 * BasePanel.isNotDebug() is true.
	 */
	private void refreshPages() {
		
		boolean flag = BasePanel.isNotDebug();
		int index = 0;
		while (true) {
			if (index >= pages.length)
				break;
			BasePanel basePanel = pages[index];
			basePanel.initComponents();
			index++;
		
			if (flag)
				break;
		}
	}

	private void selectPage(String s) {
		// A null or empty name, or one that matches no page, keeps the previous selectedIndex.
		if (s != null && !s.equals("")) {
			int index = indexOfPage(s);
			if (index != -1)
				selectedIndex = index;
		}
		
		selectIndex(selectedIndex);
	}

	/**
	 * When BasePanel.isDebug() is true, every page other than i is hidden, and an i outside
	 * 0..pages.length-1 is replaced by 0; for example, i = -1 shows page 0.
	 */
	void selectIndex(int i) {
		boolean flag = BasePanel.isDebug();
		int index = 0;
		boolean inRange;
		while (true) {
			if (index < pages.length) {
				if (!flag) {
					inRange = index < i;
					break;
				}
				if (index != i)
					pages[index].setVisible(false);
				index++;
				continue;
			}
			inRange = i >= 0 && i < pages.length;
			break;
		}

		 if (!inRange) {
				i = 0;
			}

		 currentPage = pages[i];

		 // The special page is prepared lazily, the first time it is shown while not ready.
		 if (currentPage instanceof SpecialPage) {
				if (!specialPage.isReady())
					specialPage.prepare();
			}
		 currentPage.setVisible(true);

		currentPage.setActive(true);
		// Keeps the list highlight, help text and message bar in step with the shown page's label
		// and subtitle.
		pageList.setSelectedIndex(i);
		updateHelp(currentPage.getLabel());
		buttonBar.setMessage(currentPage.getSubtitle());
	}

	/**
	 * Gives each page a back-reference to the dialog and finds the largest preferred height and
	 * width. These are capped at maxHeight and maxWidth, so on a 1080-pixel-high screen the height
	 * is at most 1060. Every page then gets that size as preferred and maximum, so all pages take
	 * the same area. Both loops stop after the first page unless BasePanel.isDebug() is true.
	 */
	private void layoutPages() {
		boolean flag = BasePanel.isDebug();
		int height = 0;
		int width = 0;

		int index = 0;
		while (true) {
			if (index < pages.length) {
				BasePanel bp = pages[index];
				bp.setDialog(this);
				height = Math.max(height, pages[index].getPreferredSize().height);
				width = Math.max(width, pages[index].getPreferredSize().width);
				index++;
				if (!flag)
					break;
				continue;
			}
			height = Math.min(height, maxHeight);
			width = Math.min(width, maxWidth);
			break;
		}
		Dimension dim = new Dimension(width, height);
		

		for (int i = 0; i < pages.length; i++) {
			pages[i].setPreferredSize(dim);
			pages[i].setMaximumSize(dim);
			
			if (!flag)
				break;
		}
	}

	private void createPages() {
		specialPage = new SpecialPage();
		extraPage = new ExtraPage();
		// The array order is the order used by the page list, by selectIndex and by the saved
		// start index.
		pages = new BasePanel[] { new KeyedConfig(), new ValueConfig(), new ServerSettingsPanel(), new OptionsPanel6(),
				new OptionsPanel3(), new SettingsPanel3(), new SequenceOptionsPanel(),
				new SettingsPanel7(), new SettingsPanel4(), new HostNamePage(), specialPage, new Locale2(),
				new SettingsPanel5(), new PathSettingsPanel(), extraPage, new OptionsPanel4(), new DisplaySettingsPage(),
				new PreferencesTabs(), new SequenceEditor(), new ModeSettingsPanel(), new SelectionPanel(),
				new CacheSettingsPanel(), new DisplayOptionsPanel(), new SelectionOptionsPanel(), new OptionsPanel2() };
		// extraPage is handed the complete page array, including itself.
		extraPage.setChildren(pages);
	}

	private void buildUi() {
		// Raised for the whole build and lowered at the end, so concurrent ensureInstance callers
		// can tell that a dialog is being constructed.
		initializing = true;
		boolean flag = BasePanel.isNotDebug();
		createPages();

		Container c = getContentPane();
		addWindowListener(new SettingsDialog4CloseAdapter(this));

		c.setLayout(new GridBagLayout());
		contentPanel = new JPanel(new GridBagLayout());
		LayoutHelper.addComponent(c, contentPanel, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST);

		int index = 0;
		Container sizeSource;
		
		while (true) {
			if (index >= pages.length) {
				sizeSource = getContentPane();
				break;
			}
			currentPage = pages[index];
			currentPage.setVisible(false);
			sizeSource = contentPanel;
			
			if (flag)
				break;
			// Every page is added hidden to the same cell (1,0); selectIndex later makes one
			// visible.
			LayoutHelper.addComponent(contentPanel, currentPage, 1, 0, 1, 1,
					GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
			++index;
		}

		Dimension dim = sizeSource.getToolkit().getScreenSize();
		// The screen size minus fixed margins bounds the page and list sizes.
		maxHeight = dim.height - 20;
		maxWidth = dim.width - 100;
		layoutPages();

		pageList = new JList(pages);
		pageList.setSelectedIndex(selectedIndex);
		pageList.addListSelectionListener(new SelectionListener5(this));
		pageList.getFont();
		pageList.setPrototypeCellValue(strings[3]);
		JScrollPane scrollPane = new JScrollPane(pageList);
		Dimension size = scrollPane.getPreferredSize();

		// A list taller than maxHeight is clipped. For example, a preferred height of 1200 on a
		// 1080 screen is logged and cut to 1060.
		if (size.height > maxHeight) {

			App.getLogger()
					.appendDetail(strings[4] + size.width + strings[5] + size.height);
			int newHeight = Math.min(maxHeight, size.height);
			System.err.println(
					strings[0] + size.height + strings[2] + newHeight);
			size.height = newHeight;
		}

		scrollPane.setMaximumSize(size);
		LayoutHelper.addComponent(contentPanel, scrollPane, 0, 0, 1, 1, GridBagConstraints.VERTICAL,
				GridBagConstraints.NORTHWEST);

		buttonBar = new MessagePanel(this);
		// The message bar spans both columns in row 1, under the list and pages.
		LayoutHelper.addComponent(contentPanel, buttonBar, 0, 1, 2, 1, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.NORTHWEST);
		okAction = new ExecuteAction2(this);
		

		dialogButtons = new ButtonBarPanel(getRootPane(), okAction, new ResetAction2(this), strings[6]);
		dialogButtons.addTo(c);

		// The start page is made visible before pack() so that the packed size includes it.
		selectIndex(selectedIndex);
		pack();
		setResizable(false);
		LayoutHelper.arrange(this);
		initializing = false;
	}

	/**
	 * Pages are matched by toString(), the text that JList shows for each entry by default. A
	 * result of -1 leaves selectPage's current index unchanged.
	 */
	private int indexOfPage(String s) {
		int count = pages.length;
		boolean flag = BasePanel.isNotDebug();
		int index = 0;
		while (true) {
			if (index >= count) {
				return -1;
			}

			if (flag) {
				boolean bool = pages[index].toString().equals(s);
				return bool ? 1 : 0;
			}

			if (pages[index].toString().equals(s))

			{
				return index;
			}
			++index;
			
			if (flag)
				break;
		}
		return -1;
	}

	/**
	 * If extraPage has unsaved changes that importKeys cannot apply, the list selection reverts to
	 * selectedIndex, focus moves to the page's path field and the result is false. Otherwise the
	 * result is true.
	 */
	final boolean confirmLeave() {
		if (extraPage.isDirty()) {
			if (!extraPage.importKeys()) {
				pageList.setSelectedIndex(selectedIndex);
				extraPage.focusPath();
				return false;
			}
		}
		return true;
	}

	/**
	 * Pages are deactivated before hide(). When BasePanel.isNotDebug() is true, the method returns
	 * after deactivating the first page, before hide() is reached.
	 */
	final void dismiss() {
		boolean flag = BasePanel.isNotDebug();

		for (int i = 0; i < pages.length; i++) {
			pages[i].setActive(false);
			
			if (flag)
				return;
			if (flag)
				break;
		}
		hide();
	}

	private void updateHelp(String text) {
		dialogButtons.setHelpText(text);
	}

	/**
	 * Single-char parts get an extra XOR with 0x11.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x11;
		}
		return chars;
	}

	/**
	 * Each char is XORed with key ^ mask, where mask depends on the position modulo 7, and the
	 * result is interned.
	 */
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 89;
				break;
			case 1:
				mask = 62;
				break;
			case 2:
				mask = 62;
				break;
			case 3:
				mask = 16;
				break;
			case 4:
				mask = 16;
				break;
			case 5:
				mask = 40;
				break;
			default:
				mask = 17;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
