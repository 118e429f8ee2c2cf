package seq;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;

/**
 * Opens sequence files into the session: the user chooses the files, each
 * is read (see {@link ImportSession}) into a document of the session that
 * holds its records as tracks. Remembers the last directory that files came from.
 */
public class FileSelectionAction extends BaseAction {

	private static final FileSelectionAction instance = new FileSelectionAction(ActionType.OPEN);

	private static String lastDirectory;

	protected FileSelectionAction(String key) {
		super(key);
		setEnabled(true);
	}

	public static FileSelectionAction getInstance() {
		return instance;
	}

	protected String getLastDirectory() {
		return lastDirectory != null ? lastDirectory : ThemeSettings.getDefaultDirectory();
	}

	protected void setLastDirectory(String directory) {
		lastDirectory = directory;
	}

	protected String getDefaultDir() {
		return getLastDirectory();
	}

	protected void saveLastDir(String directory) {
		setLastDirectory(directory);
	}

	@Override
	protected void performAction(ActionEvent e) throws Throwable {
		File[] files = FileDialog2.chooseFiles(App.getMainFrame2(), getTitle(), 0, getLastDirectory());
		if (files == null || files.length < 1) {
			return;
		}
		setLastDirectory(files[files.length - 1].getParent());
		openFiles(App.getMainFrame2(), files);
	}

	/** Reads the files and adds their tracks to the session. */
	public void openFiles(Component frame, File[] files) {
		ItemList items = loadItems(frame, files);
		if (items == null || items.size() == 0) {
			return;
		}
		for (Item document : items) {
			App.getSession().addDocument((Document2) document);
		}
		App.getKeyInfo().handleEvent(null, new Event(53)); // the column view shows the new rows, as BatchAction tells it
		App.updateStatus();
		LayoutHelper.runLater(() -> { // as an import (SessionSaveTask) records the file it opened
			for (File file : files) {
				RecentFiles.getInstance().add(file.getPath());
			}
		});
	}

	/** The tracks of the files that the user keeps. */
	public ItemList loadItems(Component frame, File[] files) {
		String[] paths = new String[files.length];
		String[] titles = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			paths[i] = files[i].getPath();
			titles[i] = files[i].getName();
		}
		return showFileDialog(frame instanceof JFrame ? (JFrame) frame : null, titles, paths);
	}

	/** Lets the user keep some of the files; here all are kept. */
	ItemList showFileDialog(JFrame frame, String[] titles, String[] paths) {
		return readItems(paths);
	}

	/**
	 * Reads each file as a document named after it, the kind that the exports and checks take, holding its records as
	 * tracks (items, as the editor and the region export take them); its bases are called from its tracks' columns, so
	 * its length is theirs. A file that can't be read is reported.
	 */
	static ItemList readItems(String[] paths) {
		ItemList items = new ItemList();
		for (int i = 0; i < paths.length; i++) {
			ImportSession reader = new ImportSession();
			reader.setReportProgress(false);
			try {
				reader.load(null, paths[i]);
				Document2 document = new Document2();
				document.setName(new File(paths[i]).getName());
				document.setCollapsed(false);
				for (Item track : reader.getTracks()) {
					document.addChild(track);
				}
				StringBuilder bases = new StringBuilder();
				for (int column = 0; column < document.getMaxLength(); column++) {
					bases.append(ColumnCaller.callBase(document, column).getSymbol());
				}
				document.insertText(0, bases.toString());
				items.add(document);
			}
			catch (IOException | keyserver.ParseFailureException e) {
				App.reportError(e);
			}
			catch (keyserver.DefaultMessageException e) {
				// stopped by the user
				break;
			}
		}
		return items;
	}
}
