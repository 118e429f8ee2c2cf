package seq;

import java.awt.print.Pageable;

import javax.swing.SwingWorker;

/** Makes the preview's pages again, off the event thread, for the frame's current page format and settings. */
class PageLoadWorker extends SwingWorker<Pageable, Object> {
	final PrintPreviewFrame owner;

	PageLoadWorker(PrintPreviewFrame owner) {
		this.owner = owner;
	}

	@Override
	protected Pageable doInBackground() {
		return owner.pageableFactory.createPageable(owner.pageFormat);
	}

	@Override
	protected void done() {
		try {
			Pageable pages = get();
			if (pages != null && owner.previewPane != null) {
				owner.previewPane.setPageable(pages);
			}
		} catch (Exception e) {
			AppRuntime.logException(e.getMessage(), e);
		}
	}
}
