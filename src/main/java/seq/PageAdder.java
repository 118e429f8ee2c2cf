/*
 * Runnable that wraps a detail panel in a FrameWrapper and registers it with the desktop's frame
 * state and frame list.
 */
package seq;

class PageAdder implements Runnable {
	final AbstractDetailPanel panel;
	final WorkspaceDesktop desktop;

	PageAdder(WorkspaceDesktop desktop, AbstractDetailPanel p) {
		this.desktop = desktop;
		panel = p;
	}

	@Override
	public void run() {
		FrameWrapper wrapper = new FrameWrapper(desktop, panel);

		desktop.frameState.handleWindow(wrapper.getComponent());
		desktop.frameList.addElement(wrapper);
		// On Windows, the application menu bar is removed after the frame is added.
		if (Platform.isWindows()) {
			App.removeMenuBar();
		}
	}
}
