/*
 * Shows one Item as a scrollable view with a status line, keeping both in step with events from
 * the item, its document session and the theme settings. The constructor builds the content and
 * layout, then attaches listeners, and clearCache reverses this through detach and release. handle
 * dispatches on the hub type and on Event.kind, calling updateStatus, refreshPage and the paging
 * methods, which delegate to the SequenceViewContainer. Several branches return early only when
 * the static hub array from getItems() is null; otherwise control falls through to later checks.
 */
package seq;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import sos.preview.PrintPreviewSupport;

public class PageViewPanel extends AbstractDetailPanel
	implements TaskHandler, Registrable, PrintPreviewSupport.PageableFactory, ValueNode, WheelScrollHandler
{
	SequenceViewContainer navigator;
	private StatusLabelPanel statusBar;
	private NavigationHandler keyHandler;
	private Document2 session;
	private static ListenerHub[] items;
	private static final String[] strings;

	// Decodes the string table.
	static {
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\r';
		int pos = -1;
		setItemHubs((ListenerHub[]) null);
		java.util.Arrays.fill(decoded, "");
		outer: while (true) {
			int key = 53;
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
						break outer;
					default:
						decoded[count++] = value;
						if ((pos += chunkLength) < packedLength) {
							chunkLength = packed.charAt(pos);
							continue outer;
						}
						packed = "";
						packedLength = "".length();
						chunkLength = '\u0012';
						pos = -1;
						break;
				}
				key = 94;
				pos++;
				chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
				phase = 0;
			}
		}
	}

	public PageViewPanel(Item item) {
		super(4, item);
		// Workspace events are ignored while the panel is being built and re-enabled only as the
		// constructor's last step.
		App.getWorkspace().setIgnoreEvents(true);
		initContent();
		initLayout();
		ListenerHub[] oldTens = getItems();
		attach();
		// An existing selection is reapplied; when getItems() is null the labelled break skips
		// collapsing it, otherwise the selection collapses to the cursor.
		selection: {
			try {
				keyHandler = new NavigationHandler(this, item);
				addKeyListener(keyHandler);
				if (item.hasSelection()) {
					item.setSelection(item.getSelectionStart(),
							item.getSelectionEnd());
					if (oldTens == null)
						break selection;
				}
			} catch (NullPointerException cg) {
				// propagate returns its argument unchanged, so this rethrows the same exception.
				throw propagate(cg);
			}
			int cursor = item.getCursor();
			item.setSelection(cursor, cursor);
		}
		HelpManager.enableHelpKey(this, strings[0]);
		WheelListenerInstaller.installReflective(this, this);
		App.getWorkspace().setIgnoreEvents(false);
	}

	@Override
	protected void createDetailPanel() {
		detailPanel = new MainToolBar();
	}

	@Override
	public void onWheel(int what, int direction, int uni, int modifiers,
						int notches) {
		ListenerHub[] oldTens = getItems();
		// Integer division, so partial steps are dropped: notches 7 with uni 3 gives 2 steps; uni
		// 0 throws ArithmeticException.
		int times = Math.abs(notches / uni);

		// Negative what pages back; with a non-null getItems() result only one step is taken in
		// either direction.
		if (what < 0) {
			for (int step = 0; step < times; step++) {
				previousPage();
				if (oldTens != null) return;
			}
			if (oldTens == null) return;
		}

		for (int step = 0; step < times; step++) {
			nextPage();
			if (oldTens != null) break;
		}
	}

	private void initContent() {
		Vector pages;
		(pages = new Vector()).add(getSelectedItem());
		// The view's item list holds just the selected item, taken from the object passed to the
		// superclass constructor.
		setItems(pages, true);
	}

	/**
	 * Builds a new one-element Vector on each call.
	 */
	public Vector getPages() {
		Vector res;
		(res = new Vector()).add(getSelectedItem());
		return res;
	}

	private void initLayout() {
		setLayout(new GridBagLayout());
		JPanel panel = new JPanel(new GridBagLayout());
		navigator = new SequenceViewContainer(this);
		statusBar = new StatusLabelPanel(getSelectedItem());
		Insets none = new Insets(0, 0, 0, 0);
		LayoutHelper.place(this, panel, 0, 0, 1, 1, 1, 1, 1, 18, none);
		layoutInto(panel);
		LayoutHelper.place(panel, navigator, 0, 1, 1, 1, 1, 1, 1, 18, none);
		LayoutHelper.place(panel, statusBar, 0, 2, 1, 1, 0, 0, 2, 16, none);
		// Width comes from the navigator, so this must run after it is created; height comes from
		// the shared settings.
		setPreferredSize(new Dimension(getPreferredWidth(), 
					App.getSettings().getHeight()));
	}

	@Override
	public String getTitle() {
		return strings[1] + getName();
	}

	@Override
	public ImageIcon getIcon() {
		return IconLoader.loadIcon(strings[3]);
	}

	@Override
	public Item getSelectedItem() {
		return (Item) super.getCurrentObject();
	}

	public int getPreferredWidth() {
		return navigator.getPreferredWidth();
	}

	/**
	 * Registers with the item and the settings, then opens the item's session document and adds
	 * this panel as its view only if the session reports no attached view. Any Throwable here is
	 * swallowed, which can leave session null.
	 */
	private void attach() {
		Item item = getSelectedItem();
		item.addListener(this);
		App.getSettings().register(this);
		try {
			session = App.getSession().openDocument(item);
			if (session != null)
				try {
					if (!session.isAttached())
						session.addView(this);
				} catch (Throwable cg) {
					throw propagate(cg);
				}
		} catch (Throwable t) {
		}
	}

	/**
	 * Undoes attach; clearing session afterwards keeps a second call from removing the view again.
	 */
	private void detach() {
		Item item = getSelectedItem();

		try {
			item.removeListener(this);
			App.getSettings().unregister(this);
			if (session != null) {
				session.removeView(this);
				session = null;
			}
		} catch (NullPointerException cg) {
			throw propagate(cg);
		}
	}

	@Override
	public void onDeactivate() {
		refresh();
	}

	@Override
	public void refresh() {
		try {
			// Focus is requested only when the panel lacks it and is the application's current
			// item; NullPointerException is ignored.
			if (hasFocus())
				return;
			if (App.isCurrentItem(this))
				requestFocus();
		} catch (NullPointerException cg) {
		}
	}

	@Override
	public void handle(ListenerHub hub, Object argument) {
		try {
			ListenerHub[] oldTens = getItems();
			Item item = getSelectedItem();
			Event evt = null;
			if (argument instanceof Event)
				evt = (Event) argument;

			// Theme changes refresh the visible parts and return before any event checks.
			if (hub instanceof ThemeSettings) {
				updateDetailVisibility();
				navigator.refresh();
				statusBar.refreshFont();
				repaint();
				return;
			}

			// Hubs other than Items, and arguments that are not Events, are ignored.
			if (!(hub instanceof Item))
				return;
			if (evt == null)
				return;

			Item item2 = (Item) hub;
			// Reference comparison: events from the session document only handle kind 15 (page
			// refresh) and kind 30 (status and repaint).
			if (item2 == session) {
				if (evt.kind == 15) {
					refreshPage(item, evt.info);
					if (oldTens == null) return;
				}
				if (evt.kind != 30)
					return;
				updateStatus();
				repaint();
				return;
			}

			if (evt.kind == 3)
				navigator.refresh();

			// Each matching group below returns when getItems() is null; otherwise the later
			// checks still run for the same event.
			if (evt.kind == 3 || evt.kind == 2 || evt.kind == 10
					|| evt.kind == 30 || evt.kind == 17) {
				updateStatus();
				repaint();
				if (oldTens == null) return;
			}

			if (evt.kind == 9 || evt.kind == 100) {
				statusBar.showStatus(item);
				App.getWorkspace().restoreFrame(this);
				if (oldTens == null) return;
			}

			if (evt.kind == 1 || evt.kind == 16) {
				Initializer.finish();
				updateStatus();
				// The page is not scrolled when the event's info is this panel itself.
				if (evt.info != this)
					showPage(item.getCursor());
				repaint();
				if (oldTens == null) return;
			}

			if (evt.kind == 15) {
				refreshPage(item, evt.info);
				if (oldTens == null) return;
			}

			if (evt.kind == 8)
				App.getWorkspace().removeFrameLater(this);
		} catch (NullPointerException cg) {
			throw propagate(cg);
		}
	}

	private void refreshPage(Item item, Object object) {
		// The cursor is read before updateStatus, so the page shown is the one current on entry.
		int cursor = item.getCursor();

		try {
			updateStatus();
			if (object != this)
				showPage(cursor);
		} catch (NullPointerException cg) {
			throw propagate(cg);
		}

		repaint();
		// Runs after repaint on every path that does not throw.
		Initializer.finish();
	}

	private void updateStatus() {
		ListenerHub[] oldTens = getItems();
		try {
			Item item = getSelectedItem();
			int num = item.getCount();
			int block;
			byte level;
			// An empty item, or a non-null getItems() result, reports block and level as 0; the
			// level is cast to byte, so values outside -128..127 wrap. Any exception leaves the
			// status bar unchanged.
			if (num > 0) {
				block = item.getCursor();
				level = (byte) item.getLevelAt(block);
				if (oldTens != null) {
					block = 0;
					level = 0;
				}
			} else {
				block = 0;
				level = 0;
			}
			statusBar.applyMetrics(level, block, num);
		} catch (Exception e) {
		}
	}

	private void showPage(int block) {
		navigator.scrollTo(block);
	}

	public void previousPage() {
		navigator.scrollBack();
	}

	public void nextPage() {
		navigator.scrollForward();
	}

	public void firstPage() {
		navigator.centerView();
	}

	public void lastPage() {
		navigator.scrollToEnd();
	}

	/**
	 * Reports the last visible block as the current page.
	 */
	public int getCurrentPage() {
		return navigator.getLastVisibleBlock();
	}

	@Override
	public void load() {
		Dimension sd = getSize();
		ThemeSettings settings = App.getSettings();
		// Keeps the current width and the stored height, then stores back the height adjustSize
		// returns.
		Dimension nd = adjustSize(sd, new Dimension(sd.width, settings.getHeight()));
		App.getSettings().setHeight(nd.height);
	}

	@Override
	public void clearCache() {
		// Listeners are removed before the view parts are disposed, then the superclass clears its
		// state.
		detach();
		release();
		super.clearCache();
	}

	@Override
	public boolean usesComponentPageable() {
		return true;
	}

	@Override
	protected PrintJob createPageableModel(PageFormat pageFormat) {
		return new ScaledPagePrintable(this, pageFormat, strings[2]);
	}

	@Override
	public PrintPreviewSupport.PageableFactory getPageableFactory() {
		return this;
	}

	protected void release() {
		releaseAdapter();
		navigator.dispose();
		statusBar.clearModel();
		session = null;
		// The handler is detached before it is removed as a key listener; session is nulled here
		// too.
		keyHandler.detach();
		removeKeyListener(keyHandler);
	}

	public static void setItemHubs(ListenerHub[] items2) {
		items = items2;
	}

	public static ListenerHub[] getItems() {
		return items;
	}

	private static <T extends Throwable> T propagate(T x) {
		return x;
	}

	/**
	 * A one-character string gets an extra XOR before decode.
	 */
	private static char[] prepareChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x3c;
		}
		return chars;
	}

	/**
	 * Each character is XORed with key ^ a mask picked by index modulo 7, and the result is
	 * interned.
	 */
	private static String decode(int key, char[] chars) {
		for (int idx = 0; idx < chars.length; idx++) {
			int mask;
			switch (idx % 7) {
				case 0:
					mask = 10;
					break;
				case 1:
					mask = 80;
					break;
				case 2:
					mask = 31;
					break;
				case 3:
					mask = 62;
					break;
				case 4:
					mask = 102;
					break;
				case 5:
					mask = 76;
					break;
				default:
					mask = 60;
					break;
			}
			chars[idx] = (char) (chars[idx] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
