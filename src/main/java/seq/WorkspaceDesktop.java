/*
 * Keeps the application's detail-panel frames on a desktop pane and gives the rest of the program
 * one place to find, select, close and hide them. Bookkeeping such as lookup, selection, bounds
 * and titles is handed to FrameRegistry, and WindowFocusListener reports recent iconifying, which
 * arrangeFrames and selectNextFrame check. Adding, removing and moving frames is queued through
 * LayoutHelper.invokeLater as PageAdder, PageRemover or PageRefresher tasks, so a frame queued for
 * closing here is still listed until its task runs. When debugMode is set, registered wrappers may
 * be JFrame windows that iconifyAll and restoreAll act on, and getWidth and getHeight report the
 * screen size.
 */
package seq;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;

public class WorkspaceDesktop extends JDesktopPane {
	/**
	 * Follows Platform.isMac() and switches on the window-based behaviour in iconifyAll,
	 * restoreAll, getWidth, getHeight and registerWindow.
	 */
	static final boolean debugMode = Platform.isMac();
	WindowPlacer manager;
	FrameRegistry frameList = new FrameRegistry(this);
	WindowFocusListener frameState = new WindowFocusListener();
	/**
	 * Frames hidden by hideFrames, kept until showHiddenFrames makes them visible again and
	 * empties the list.
	 */
	private Vector hiddenFrames = new Vector();
	private boolean ignoreEvents = false;
	
/**
 * Placed before the PropertyVetoException text that setSelectedFrame logs.
 */
private static final String errorPrefix = xorDecode(0x4B,
	    toXorChars(""));

	public WorkspaceDesktop() {
		// The background colour is set only when a display is available.
		if(!AppRuntime.isHeadless())
			setBackground(new Color(153, 153, 204));

		manager = new WindowPlacer(this, debugMode);
	}

	/**
	 * Queues a PageAdder task rather than adding the frame at once.
	 */
	public void addFrameLater(AbstractDetailPanel frameUI) {
		LayoutHelper.invokeLater(new PageAdder(this, frameUI));
	}
	
	public void setIgnoreEvents(boolean flag) {
		ignoreEvents = flag;
	}
	
	public boolean isIgnoreEvents() {
		return ignoreEvents;
	}
	
	/**
	 * Does nothing unless debugMode is set; then iconifies each registered wrapper that holds a
	 * JFrame.
	 */
	public void iconifyAll() {
		int[] flags = PrintPreviewPanel2.getFlags();
		if(!debugMode) {
			return;
		}
	
		Enumeration i = frameList.elements();
		while(i.hasMoreElements()) {
			FrameWrapper window = (FrameWrapper)i.nextElement();
			setFrameState(window, JFrame.ICONIFIED);
if(flags != null) break;
		}
	}
	
	/** Iconifies or restores the window of a frame (frames are windows on the Mac only). */
	private static void setFrameState(FrameWrapper window, int state) {
		if (window.isFrame()) {
			((JFrame) FrameWrapper.componentOf(window)).setState(state);
		}
	}

	public void restoreAll() {
		int[] flags = PrintPreviewPanel2.getFlags();
		if(!debugMode) {
			return;
		}
	
		Enumeration i = frameList.elements();
		while(i.hasMoreElements()) {
			FrameWrapper window = (FrameWrapper)i.nextElement();
			setFrameState(window, JFrame.NORMAL);
if(flags != null) break;
		}
	}
	
	public AbstractDetailPanel findFrame(int type, Object fKey) {
		return frameList.findFrame(type, fKey);
	}
	
	/**
	 * Returns, in registry order, the content of each frame whose isPanelType(topType) holds; the
	 * array is sized by copying the matches out of a Vector.
	 */
	public AbstractDetailPanel[] getFramesByType(int topType) {
		int[] flags = PrintPreviewPanel2.getFlags();
		Vector temp = new Vector();
		int count = -1;
		
		for(int i =0;i < frameList.size();i++) {
			FrameWrapper window = (FrameWrapper)frameList.elementAt(i);
			AbstractDetailPanel frame = FrameWrapper.contentOf(window);
			boolean match = frame.isPanelType(topType);
			
			if(flags != null) {
				count = match ? 1 : 0;
				break;
			}
			if(match)
				temp.add(frame);
		}

		AbstractDetailPanel[] rv = new AbstractDetailPanel[count < 0 ? temp.size() : count];
		temp.copyInto(rv);
		return rv;
	}
	
	/**
	 * Returns an empty array rather than null when no frames are registered.
	 */
	public AbstractDetailPanel[] getFrames() {
		AbstractDetailPanel[] rv = new AbstractDetailPanel[0];
		int[] flags = PrintPreviewPanel2.getFlags();
		int frameCount = frameList.size();
		
		if(frameCount > 0) {
			rv = new AbstractDetailPanel[frameCount];
			
			for(int i =0;i < frameCount;i++) {
if(flags != null) break;
				rv[i] = FrameWrapper.contentOf((FrameWrapper)frameList.elementAt(i));
			}
		}

		return rv;
	}
	
	public int getFrameCount() {
		return frameList.size();
	}
	
	public int countFramesOfType(int type) {
		return getFramesByType(type).length;
	}
	
	/**
	 * Looks the key up under type 1 only.
	 */
	public boolean hasFrame(Object fKey) {
		return (findFrame(1, fKey) != null);
	}

	/** The view of the frame in front (the one the commands act on). */
	public AbstractDetailPanel getCurrentPanel() {
		return getCurrentFrame();
	}

	/**
	 * getActivePanel, getCurrentItem, getActiveNode and getCurrent all return getCurrentFrame
	 * unchanged, like getCurrentPanel.
	 */
	public AbstractDetailPanel getActivePanel() {
		return getCurrentFrame();
	}

	public AbstractDetailPanel getCurrentItem() {
		return getCurrentFrame();
	}

	public AbstractDetailPanel getActiveNode() {
		return getCurrentFrame();
	}

	public AbstractDetailPanel getCurrent() {
		return getCurrentFrame();
	}

	/**
	 * getPanels and getAllPanels forward to getFrames, while getPanels(int) forwards to
	 * getFramesByType.
	 */
	public AbstractDetailPanel[] getPanels() {
		return getFrames();
	}

	public AbstractDetailPanel[] getAllPanels() {
		return getFrames();
	}

	public AbstractDetailPanel[] getPanels(int type) {
		return getFramesByType(type);
	}

	public boolean isEmpty() {
		return getFrameCount() == 0;
	}

	/**
	 * findPanel, findView, find and selectionFor all forward to findFrame with the same arguments.
	 */
	public AbstractDetailPanel findPanel(int type, Object key) {
		return findFrame(type, key);
	}

	public AbstractDetailPanel findView(int type, Object key) {
		return findFrame(type, key);
	}

	public AbstractDetailPanel find(int type, Object key) {
		return findFrame(type, key);
	}

	public AbstractDetailPanel selectionFor(int type, Object key) {
		return findFrame(type, key);
	}

	/** The view of a type for a document: the open one, else a new one put in front. */
	public AbstractDetailPanel createView(int type, Document2 doc) {
		AbstractDetailPanel panel = findFrame(type, doc);
		if (panel == null) {
			// Only types 1, 3, 4 and 7 build a panel; any other type returns null without
			// activating anything.
			switch (type) {
			case 1:
				panel = new Selection(doc);
				break;
			case 3:
				panel = new PageMapPanel(doc, doc);
				break;
			case 4:
				panel = new PageViewPanel(doc);
				break;
			case 7:
				panel = new ModeAction(doc);
				break;
			default:
				return null;
			}
			addFrameLater(panel);
		}
		// Activation runs now, while the addition of a new panel is still queued.
		activate(panel);
		return panel;
	}

	/** Puts the frame of a view in front. */
	public void activate(AbstractDetailPanel panel) {
		setCurrentFrame(panel);
	}

	public void activateFrame(AbstractDetailPanel panel) {
		setCurrentFrame(panel);
	}

	/** Refreshes a view once the events in hand are done. */
	public void scheduleRefresh(final AbstractDetailPanel panel) {
		LayoutHelper.invokeLater(new Runnable() {
			public void run() {
				panel.refresh();
			}
		});
	}

	/** Closes the frame of a view (none when the view is null). */
	public void release(AbstractDetailPanel panel) {
		// A null panel is ignored.
		if (panel != null) {
			frameList.removeFrame(panel);
		}
	}

	/** Redraws a view once the events in hand are done. */
	public void scheduleRedraw(AbstractDetailPanel panel) {
		panel.repaint();
	}

	/** Shows the session's column view: adds it when it is not open, else refreshes it. */
	public void applySettings(ColumnSettings view) {
		// Searches type 0 frames for the view's current object; when a frame is found, that frame
		// is refreshed, which may be a different object from the view passed in.
		AbstractDetailPanel open = findFrame(0, view.getCurrentObject());
		if (open == null) {
			addFrameLater(view);
		} else {
			open.refresh();
		}
	}
	
	/**
	 * Skipped right after an iconify. Otherwise closeTop runs unless at least one wrapper is a
	 * JFrame that is not iconified, so wrappers that are not JFrames never count as usable.
	 */
	public void arrangeFrames() {
		int[] flags = PrintPreviewPanel2.getFlags();
		if(frameState.recentlyIconified())
			return;

		if(frameList.size() < 1)
			return;

		// Look for a frame that is not iconified
		boolean okCurrent = false;
		Enumeration i = frameList.elements();
		while(i.hasMoreElements()) {
			FrameWrapper window = (FrameWrapper)i.nextElement();
			if(flags != null) {
				okCurrent = window.isFrame();
				break;
			}
			if(window.isFrame()) {
				JFrame frame = (JFrame)FrameWrapper.componentOf(window);
				if(frame.getState() != JFrame.ICONIFIED) okCurrent = true;
			}
		}

		if(!okCurrent) {
			frameList.closeTop();
		}
	}
	
	/**
	 * Re-selects the current frame, except for a type 8 frame that is not showing, which returns
	 * at once; with no current frame, closeTop runs instead.
	 */
	public void selectNextFrame() {
		int[] flags = PrintPreviewPanel2.getFlags();
		if(frameState.recentlyIconified())
			return;

		AbstractDetailPanel frame = getCurrentFrame();

		if(frame != null) {
			if((frame.getPanelType() == 8) && !frame.isShowing())
				return;
			setCurrentFrame(frame);
			if(flags == null) return;
		}
		frameList.closeTop();
	}

	public boolean isCurrentFrame(AbstractDetailPanel frameAt) {
		// Compares by identity.
		return (frameList.getSelected() == frameAt);
	}

	public AbstractDetailPanel getCurrentFrame() {
		return frameList.getSelected();
	}
	
	public void setCurrentFrame(AbstractDetailPanel frameAt) {
		// Selection goes through the registry's restoreFrame, while this class's restoreFrame only
		// forwards to updateTitle.
		frameList.restoreFrame(frameAt);
	}
	
	public void setFrameFlag(AbstractDetailPanel frameAt, boolean flag) {
		frameList.setClientFlag(frameAt, flag);
	}
	
	public void bringToFront(AbstractDetailPanel frameAt) {
		frameList.packFrame(frameAt);
	}
	
	public Rectangle getFrameBounds(AbstractDetailPanel frameAt) {
		return frameList.boundsOf(frameAt);
	}

	public void restoreFrame(AbstractDetailPanel frameAt) {
		frameList.updateTitle(frameAt);
	}

	public void removeFrameLater(AbstractDetailPanel frameUI) {
		LayoutHelper.invokeLater(new PageRemover(this, frameUI));
	}
	
	public void moveFrameLater(AbstractDetailPanel frameUI) {
		LayoutHelper.invokeLater(new PageRefresher(this, frameUI));
	}
	
	/**
	 * Selects f and deselects every other internal frame among the direct children; a veto is
	 * logged and the loop moves on, and a null f deselects them all.
	 */
	public void setSelectedFrame(JInternalFrame f) {
		Component[] comps = getComponents();
		int[] flags = PrintPreviewPanel2.getFlags();
		
		for(int i = 0;i < comps.length;i++) {
			if(comps[i] instanceof JInternalFrame) {
				JInternalFrame currentFrame = (JInternalFrame)comps[i];
				
				try {
					currentFrame.setSelected(currentFrame.equals(f));
				} catch(PropertyVetoException e) {
					AppRuntime.getLogSink().appendDetail(errorPrefix + e);
				}
			}
if(flags != null) break;
		}
	}
	
	/**
	 * Get the currently selected child frame.
	 *
	 * @return The selected child frame
	 */ 
	public JInternalFrame getSelectedFrame() {
		// Returns the first selected frame in getAllFrames order, or null when none is selected.
		JInternalFrame[] frames = getAllFrames();
		JInternalFrame selected = null;
		
		for(int i = 0;i < frames.length;i++) {
			if(frames[i].isSelected()) {
				selected = frames[i];
				break;
			}
		}
		return selected;
	}

	public int getWidth() {
		int[] flags = PrintPreviewPanel2.getFlags();
		
		// Reports the screen width rather than the component's width.
		if(debugMode) {
			int width = (int)Toolkit.getDefaultToolkit().getScreenSize().getWidth();
			if(flags == null) return width;
		}

		return super.getWidth();
	}

	public int getHeight() {
		int[] flags = PrintPreviewPanel2.getFlags();
		
		// Reports the screen height rather than the component's height.
		if(debugMode) {
			int height = (int)Toolkit.getDefaultToolkit().getScreenSize().getHeight();
			if(flags == null) return height;
		}

		return super.getHeight();
	}
	
	/**
	 * Queues removal of every frame except those of types 0 and 8.
	 */
	public void closeFrames() {
		int[] flags = PrintPreviewPanel2.getFlags();
		AbstractDetailPanel[] frames = getFrames();
		
		for(int i = 0;i < frames.length;i++) {
			AbstractDetailPanel frame = frames[i];
			if(!frame.isPanelType(0) && !frame.isPanelType(8))
				removeFrameLater(frame);
if(flags != null) break;
		}
	}
	
	/**
	 * Hides each visible frame that is not type 0 and records it; frames that are already hidden
	 * are not recorded again.
	 */
	public void hideFrames() {
		int[] flags = PrintPreviewPanel2.getFlags();
		AbstractDetailPanel[] frames = getFrames();
		
		for(int i = 0;i < frames.length;i++) {
			AbstractDetailPanel frame = frames[i];
			if(!frame.isPanelType(0) && frame.isVisible()) {
				frame.setVisible(false);
				hiddenFrames.add(frame);
			}
if(flags != null) break;
		}
	}
	
	/**
	 * Makes each recorded frame visible again, skipping nulls, then empties the list.
	 */
	public void showHiddenFrames() {
		int[] flags = PrintPreviewPanel2.getFlags();
		Enumeration i = hiddenFrames.elements();
		
		while(i.hasMoreElements()) {
			AbstractDetailPanel frame = (AbstractDetailPanel)i.nextElement();
			if(flags != null) return;
			
			if(frame != null)
				frame.setVisible(true);
if(flags != null) break;
		}

		hiddenFrames.clear();
	}

	/**
	 * For each key a frame contains, a frame that canSelect the key is queued for removal and its
	 * remaining keys are skipped; otherwise the frame receives onSelect(key).
	 */
	public void updateMatchingFrames(Object[] target) {
		int[] flags = PrintPreviewPanel2.getFlags();
		AbstractDetailPanel[] frames = getFrames();
		
		for(int i = 0;i < frames.length;i++) {
			AbstractDetailPanel frame = frames[i];
			
			for(int j = 0;j < target.length;j++) {
				Object key = target[j];
				
				if(frame.containsItem(key)) {
					if(frame.canSelect(key)) {
						removeFrameLater(frame);
						if(flags == null) break;
					}
					frame.onSelect(key);
				}
if(flags != null) break;
			}
if(flags != null) break;
		}
	}

	/**
	 * Queues a frame for removal once, at its first contained key.
	 */
	public void closeFramesMatching(Object[] target) {
		int[] flags = PrintPreviewPanel2.getFlags();
		AbstractDetailPanel[] frames = getFrames();
		
		for(int i = 0;i < frames.length;i++) {
			AbstractDetailPanel frame = frames[i];
			
			for(int j = 0;j < target.length;j++) {
				Object key = target[j];
				
				if(frame.containsItem(key)) {
					removeFrameLater(frame);
					if(flags == null) break;
				}
if(flags != null) break;
			}
if(flags != null) break;
		}
	}
	
	/**
	 * Works like closeFramesMatching but checks only frames of the given type.
	 */
	public void closeMatchingOfType(int type, Object[] id) {
		AbstractDetailPanel[] frames = getFrames();
		int[] flags = PrintPreviewPanel2.getFlags();
		
		for(int i = 0;i < frames.length;i++) {
			AbstractDetailPanel frame = frames[i];
			
			if(frame.getPanelType() == type) {
				for(int j = 0;j < id.length;j++) {
					Object key = id[j];
					
					if(frame.containsItem(key)) {
						removeFrameLater(frame);
						if(flags == null) break;
					}
if(flags != null) break;
				}
			}
if(flags != null) break;
		}
	}
	
	/**
	 * For each frame of the given type, counts it if it contains any id, stopping at the first
	 * match, and queues a removal for each id checked before that match. With ids [a, b], a frame
	 * holding only b is both counted and queued, while a frame holding neither is queued twice.
	 */
	public int countClosedMatching(int type, Object[] id) {
		AbstractDetailPanel[] frames = getFrames();
		int closedPages = 0;
		
		int[] flags = PrintPreviewPanel2.getFlags();
		for(int i = 0;i < frames.length;i++) {
			AbstractDetailPanel frame = frames[i];
			int panelType = frame.getPanelType();
			if(flags != null) return panelType;
			if(panelType == type) {
				for(int j = 0;j < id.length;j++) {
					boolean notMatched = true;
					Object key = id[j];
					
					if(frame.containsItem(key)) {
						notMatched = false;
						closedPages++;
						break;
					}

					if(notMatched)
						removeFrameLater(frame);
				}
			}
		}

		return closedPages;
	}
	
	public void registerWindow(Component c) {
		int[] flags = PrintPreviewPanel2.getFlags();
		// Does nothing unless debugMode is set and c is non-null.
		if(!debugMode || (c == null)) return;
		
		try {
			Component parent = c.getParent();

			// Climbs the parent chain to the nearest Window and hands it to frameState; with no
			// Window ancestor nothing is set, and any exception is ignored.
			while(parent != null) {
				Container component = (Container)parent;

				if(flags != null) break;
				if(component instanceof Window) break;
				parent = parent.getParent();
			}

			Container component = (Container)parent;

			if(component != null) {
				Window window = (Window)parent;
				frameState.setWindow(window);
			}
		} catch(Exception e) {
			// ignored
		}
	}
	/**
	 * Returns the string's characters, XOR-ing the single character of a one-character input with
	 * a constant.
	 */
	private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length == 1) {
        chars[0] ^= (char) 0x39;
    }
    return chars;
}

/**
 * XORs each character with key1 combined with one of seven key values, chosen by position modulo
 * 7, and interns the result.
 */
private static String xorDecode(int key1, char[] key2) {
    char[] data = key2.clone();
    int k1 = key1, k2 = 0;
    for (int i = 0, len = data.length; i < len; i++) {
        char keyChar = (char) (((k2 % 7) == 0) ? 0x3F
            : ((k2 % 7) == 1) ? 0x0E
            : ((k2 % 7) == 2) ? 0x59
            : ((k2 % 7) == 3) ? 0x55
            : ((k2 % 7) ==  4)  ? 0x11
            : ((k2 % 7) ==  5)  ? 0x0C
            : 57);
        data[i] ^= (char) (k1 ^ keyChar);
        k2++;
    }
    return new String(data).intern();
}
	}
