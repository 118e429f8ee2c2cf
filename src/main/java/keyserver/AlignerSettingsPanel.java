package keyserver;

import java.awt.BorderLayout;

import javax.swing.JTextArea;

/**
 * Shows the clock check's note (TimeSync).
 */
public class AlignerSettingsPanel extends SectionPanel
{
	private final JTextArea note = new JTextArea(4, 30);

	public AlignerSettingsPanel()
	{
		super("");
		setLayout(new BorderLayout());
		note.setEditable(false);
		note.setLineWrap(true);
		note.setWrapStyleWord(true);
		note.setOpaque(false);
		add(note, BorderLayout.NORTH);
	}

	public void setNote(String text)
	{
		note.setText(text);
	}

	public void showNote(String text)
	{
		setNote(text);
		note.setVisible(text != null && text.length() > 0);
		revalidate();
	}
}
