package seq;

import java.awt.event.ActionEvent;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import javax.swing.JFileChooser;

/**
 * Exports the tree of the current document: writes its Newick text to a file that the user chooses.
 */
public class BatchExporter2 extends MenuAction {

	private static final BatchExporter2 instance = new BatchExporter2();

	private BatchExporter2() {
		super(ActionType.EXPORT);
	}

	public static BatchExporter2 getInstance() {
		return instance;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object current = App.getCurrentItem().getCurrentObject();
		Document2[] chosen = App.getSession().getSelectedFolders(); // in the column view: the selected document
		Document2 document = current instanceof Document2 ? (Document2) current : chosen.length == 1 ? chosen[0] : null;
		Sequencer tree = document == null ? null : document.getAttachment();
		JFileChooser chooser = new JFileChooser();
		if (tree == null || chooser.showSaveDialog(App.getMainFrame2()) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		try (Writer out = new FileWriter(chooser.getSelectedFile())) {
			out.write(tree.toText());
		} catch (IOException ex) {
			App.handleError(ex);
		}
	}
}
