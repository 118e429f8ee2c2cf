/*
 * Runnable that detaches the given detail panel from the desktop's frame list through
 * FrameRegistry.detachOf.
 */
package seq;

class PageRefresher implements Runnable {
	final AbstractDetailPanel panel;
	final WorkspaceDesktop desktop;

	PageRefresher(WorkspaceDesktop desktop, AbstractDetailPanel panel) {
		this.desktop = desktop;
		this.panel = panel;
	}

	@Override
	public void run() {
		FrameRegistry.detachOf(desktop.frameList, panel);
	}
}
