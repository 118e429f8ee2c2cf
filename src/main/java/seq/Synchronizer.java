package seq;

import java.io.File;

import javax.swing.JFrame;

/**
 * Works through a list of files, each given by its directory and its name:
 * as a thread it deletes them (the copies that the duplicate cleaner found);
 * as a source it reads them as the tracks of an import, kept by the
 * selection that the user made.
 */
public class Synchronizer extends Thread {

	private final String[] directories;
	private final String[] names;
	private Filter selection;
	private int deleted;

	public Synchronizer(JFrame owner, String[] directories, String[] names) {
		this.directories = directories;
		this.names = names;
	}

	public void setSelection(Filter selection) {
		this.selection = selection;
	}

	/** The number of files deleted by the run. */
	public int getDeleted() {
		return deleted;
	}

	@Override
	public void run() {
		deleted = 0;
		for (int i = 0; i < names.length; i++) {
			File file = new File(directories[i], names[i]);
			if (file.isFile() && file.delete()) {
				deleted++;
			}
		}
		App.setStatus(0);
	}

	/** The tracks of the files (the directories hold their paths). */
	public ItemList getResult() {
		ItemList items = FileSelectionAction.readItems(directories);
		if (selection == null) {
			return items;
		}
		ItemList kept = new ItemList();
		for (int i = 0; i < items.size(); i++) {
			SampleBuffer buffer = new SampleBuffer();
			buffer.appendName(items.get(i).getName());
			if (selection.accepts(buffer)) {
				kept.add(items.get(i));
			}
		}
		return kept;
	}
}
