/*
 * Puts a detail panel into a window, which is either a top-level JFrame taken from the owner's
 * frame pool (when WorkspaceDesktop.debugMode is set) or a new JInternalFrame added to the owning
 * desktop. The constructor attaches the owner's frameState listener and copies the panel's key
 * listeners onto that window. dispose3 reverses this wiring: a top-level frame is emptied,
 * stripped of its listeners and returned to the pool, while an internal frame is removed from the
 * owner's list and disposed. equals lets a wrapper match either its window or its panel, and the
 * static accessors give other classes in the package access to its private state.
 */
package seq;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.WindowConstants;

/**
 * A FrameWrapper instance is a wrapper for either a JFrame or JInternalFrame.
 * It is used to abstract some functionally common aspects of JFrames and JInternalFrames.
 * It maintains a reference to the content of the frame, the AbstractDetailPanel
 * shown in it.
 */
class FrameWrapper
{
	final WorkspaceDesktop owner;
	private Component host;
	private AbstractDetailPanel content;
	private SeqMenuBar menuBar = null;
	FrameWrapper(WorkspaceDesktop owner, AbstractDetailPanel content)
    {
		this.owner = owner;
		this.content = content;
		ImageIcon icon = content.getIcon();
		// The panel's key listeners are copied onto the window below, so they also receive key
		// events that reach the window itself.
		KeyListener[] scut =
			(KeyListener[]) (content.getListeners(KeyListener.class));
		if (WorkspaceDesktop.debugMode)
		{
			// A pooled frame may still carry a menu bar from earlier use, so a new one is created
			// only when none is attached.
			JFrame frame = owner.frameList.takeFrame();
			frame.setTitle(this.content.getName());
            menuBar = (SeqMenuBar) frame.getJMenuBar();
            if (menuBar == null)
            {
                menuBar = App.newMenuBar();
                frame.setJMenuBar(menuBar);
            }
			WindowMode.setFramed(true);
			host = frame;
			frame.getContentPane().add(content);
			frame.addWindowListener(owner.frameState);
			// With this setting the frame never hides or disposes itself on close; close requests
			// reach only the registered listeners, such as owner.frameState.
			frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			for (int i = 0; i < scut.length; i++)
			{
				frame.addKeyListener(scut[i]);
			}
			// Packing first gives the frame its preferred size before placeFrame positions it.
			frame.pack();
			owner.manager.placeFrame(
				frame,
				content.getPanelType(),
				content.getCurrentObject());
			// The panel is activated before the window becomes visible.
			content.onActivate();
			frame.setVisible(true);
			frame.repaint();
		}
		else
		{
			// The four flags make the internal frame resizable, closable, maximizable and
			// iconifiable.
			JInternalFrame iframe =
				new JInternalFrame(
						content.getName(),
						true,
						true,
						true,
						true);
			host = iframe;
			iframe.getContentPane().add(content);
			iframe.setFrameIcon(icon);
			// The internal frame joins the owner desktop's default layer before it is packed and
			// placed.
			owner.add(iframe, JLayeredPane.DEFAULT_LAYER);
			iframe.pack();
			owner.manager.placeFrame(
				iframe,
				content.getPanelType(),
				content.getCurrentObject());
			iframe.addInternalFrameListener(owner.frameState);
			iframe.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			for (int i = 0; i < scut.length; i++)
			{
				iframe.addKeyListener(scut[i]);
			}
			content.onActivate();
			iframe.show();
		}
	}
	protected Object getComponent() { return host; }
	/**
	 * A JFrame or JInternalFrame argument is compared with the wrapped window and a panel with the
	 * wrapped content; any other argument falls back to Object identity.
	 */
	@Override
	public boolean equals(Object check)
	{
		boolean result;
		if ((check instanceof JFrame) || (check instanceof JInternalFrame))
		{
			result = check.equals(host);
		}
		else if (check instanceof AbstractDetailPanel)
		{
			result = check.equals(content);
		}
		else
		{
			result = super.equals(check);
		}
		return result;
	}
	/**
	 * In the top-level case hideWindow runs first, while the content pane still holds the panel.
	 * Every key listener on the frame is then removed, not only the copied ones, and the frame
	 * goes back to the pool. host is set to null there, so the internal-frame branch below cannot
	 * also run.
	 */
	public void dispose3()
    {
		if (host instanceof JFrame)
		{
			JFrame frame = (JFrame) host;
			hideWindow();
			// menuBar is set whenever host is a JFrame, because only the debug branch of the
			// constructor creates one.
			menuBar.clearRecentItems();
            menuBar = null;
            content = null;
			owner.frameState.detach((JFrame) host);
			KeyListener[] scut =
				(KeyListener[]) (frame.getListeners(KeyListener.class));
			if (scut != null)
			{
				for (int i = 0; i < scut.length; i++)
				{
					frame.removeKeyListener(scut[i]);
				}
			}
			frame.removeWindowListener(owner.frameState);
			owner.frameList.returnFrame(frame);
			host = null;
		}
		if (host instanceof JInternalFrame)
		{
			owner.frameList.remove(this);
			((JInternalFrame) host).dispose();
		}
    } //end of dispose3()
	/**
	 * An internal frame is hidden, and its desktop is revalidated and repainted so the vacated
	 * area is redrawn. A top-level frame is de-iconified, emptied, painted at once and then
	 * hidden.
	 */
	private void hideWindow()
    {
		if (host instanceof JInternalFrame)
		{
			JInternalFrame iframe = (JInternalFrame) host;
			iframe.hide();
			iframe.getDesktopPane().validate();
			iframe.getDesktopPane().repaint();
		}
		if (host instanceof JFrame)
		{
			JFrame frame = (JFrame) host;
			restoreFrame(frame);
			frame.getContentPane().removeAll();
			frame.getContentPane().update(frame.getContentPane().getGraphics());
			frame.setVisible(false);
		}
    } //end of hideWindow()
	private void showWindow()
    {
		if (host instanceof JInternalFrame)
		{
			((JInternalFrame) host).show();
		}
		if (host instanceof JFrame)
		{
			((JFrame) host).show();
		}
    } //end of showWindow()
	/**
	 * An iconified frame is shown and set back to normal, then the calling thread pauses 200 ms;
	 * an interrupt ends the pause early and is ignored.
	 */
	private void restoreFrame(JFrame frame)
    {
		if (frame.getState() == Frame.ICONIFIED)
		{
			frame.show();
			frame.setState(Frame.NORMAL);
			try
			{
				Thread.sleep(200);
			}
			catch (InterruptedException ie)
			{
				;
			}
		}
    } //end of restoreFrame()
	public boolean isFrame() { return (host instanceof JFrame); }
	private AbstractDetailPanel getContent() { return content; } //end of getContent()
	private SeqMenuBar getMenuBar() { return menuBar; } //end of getMenuBar()
	/**
	 * Outside debug mode this casts host to JInternalFrame, so it relies on debugMode having the
	 * same value it had at construction.
	 */
	public boolean isNotMaximized()
	{
		if (WorkspaceDesktop.debugMode)
			return true;
		else
			return !((JInternalFrame) host).isMaximum();
	}
	/**
	 * contentOf and contentOfFrame both return the same content field.
	 */
	static SeqMenuBar menuBarOf(FrameWrapper frame) { return frame.getMenuBar(); }
	static AbstractDetailPanel contentOf(FrameWrapper frame) { return frame.getContent(); }
	static Component componentOf(FrameWrapper frame) {return frame.host;}
	static void hideWindowOf(FrameWrapper frame) {frame.hideWindow(); }
	static void showWindowOf(FrameWrapper frame) { frame.showWindow(); }
	static AbstractDetailPanel contentOfFrame(FrameWrapper frame) {
		return frame.content;
	  }
}
