package seq;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

/**
 * Opens a folder of sequence files (or one file) that the caller has set:
 * the tracks of its files go to the session.
 */
public class OpenFolderAction extends FileSelectionAction {

	private static final OpenFolderAction instance = new OpenFolderAction();

	private File file;

	private OpenFolderAction() {
		super(ActionType.OPEN_PANEL);
	}

	public static OpenFolderAction getInstance() {
		return instance;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public void setSelectedFolder(File folder) {
		setFile(folder);
	}

	/** Opens the files of the folder at the path. */
	public void importFolder(Component frame, String path) {
		File folder = new File(path);
		File[] files = folder.isDirectory() ? folder.listFiles() : new File[] { folder };
		if (files != null) {
			openFiles(frame, files);
		}
	}

	@Override
	public void performAction(ActionEvent e) {
		File chosen = file;
		file = null;
		if (chosen == null) {
			String path = FileDialog2.chooseDirectory(App.getMainFrame2(), getLastDirectory(), getTitle());
			if (path == null) {
				return;
			}
			chosen = new File(path);
		}
		setLastDirectory(chosen.isDirectory() ? chosen.getPath() : chosen.getParent());
		importFolder(App.getMainFrame2(), chosen.getPath());
	}
}
