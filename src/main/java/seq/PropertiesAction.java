/*
 * Opens an editable SequenceInfoDialog for one selected item. Nothing happens when the session
 * holds more than one item or cannot save changes. It also stops when the selection is null, has
 * more than one entry, or holds a null first item. Any Throwable is passed to App.handleException.
 */
package seq;

import java.awt.event.ActionEvent;

public class PropertiesAction extends BaseAction {
	/**
	 * Created eagerly when the class loads. The constructor is public, so further instances can
	 * also be made.
	 */
	private static PropertiesAction instance = new PropertiesAction();

	public PropertiesAction() {
		super(ActionType.PROPERTIES);
	}

	@Override
	protected void performAction(ActionEvent event) {
		try {
			FolderStore session = App.getSession();
			if (session.getItemCount() > 1) {
				return;
			}

			boolean readOnly = false;
			if (session.canSaveChanges()) {
				Item[] items = session.getSelectedItems();
				try {
					if (items == null || items.length > 1) {
						return;
					}
				} catch (Throwable e) {
					// rethrow returns e unchanged, so this throws e to the outer catch.
					throw rethrow(e);
				}

				Item item = items[0];
				if (item != null) {
					SequenceInfoDialog dialog = new SequenceInfoDialog(App.getMainFrame2(), item, session, readOnly);
					dialog.show();
				}
			}
		} catch (Throwable e) {
			App.handleException(e);
		}

	}

	public static PropertiesAction getInstance() {
		return instance;
	}

	private static Throwable rethrow(Throwable e) {
		return e;
	}

}
