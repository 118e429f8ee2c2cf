package seq;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import keyserver.app.AlignerKeyserver;

/**
 * The key server's first menu entry: shows the server's status report, the text that its status page serves.
 */
public class FirstMenuAction extends BaseMenuAction {

	private static FirstMenuAction instance = new FirstMenuAction();

	private FirstMenuAction() {
		// the entry's name is one of the hidden strings
		super(EntryTable.find(""));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JDialog dialog = new JDialog(AlignerKeyserver.getWindow(), AlignerKeyserver.getAppName2());
		JTextArea text = new JTextArea(AlignerKeyserver.buildReport(), 20, 60);
		text.setEditable(false);
		dialog.getContentPane().add(new JScrollPane(text));
		dialog.pack();
		dialog.setLocationRelativeTo(AlignerKeyserver.getWindow());
		dialog.setVisible(true);
	}

	public static FirstMenuAction getInstance() {
		return FirstMenuAction.instance;
	}
}
