/*
 * Runnable that removes the given detail panel's frame from the desktop's frame list when run.
 */
package seq;

class PageRemover implements Runnable {
	final AbstractDetailPanel panel;
	final WorkspaceDesktop desktop;

	PageRemover(WorkspaceDesktop desktop, AbstractDetailPanel p) {
		this.desktop = desktop;
		panel = p;
	}

	@Override
	public void run() {
		desktop.frameList.removeFrame(panel);
	}
}
