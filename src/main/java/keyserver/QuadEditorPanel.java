package keyserver;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * One row of KeyListPanel: an address range, as four numbers (0-255) for its lower and four for its upper end.
 */
class QuadEditorPanel extends JPanel
{
	final KeyListPanel owner;
	private final JTextField[] fields = new JTextField[8];

	// an edit typed into a field enables the section's Apply and Revert buttons, without Enter
	private final DocumentListener edited = new DocumentListener()
	{
		public void insertUpdate(DocumentEvent e)
		{
			changedUpdate(e);
		}

		public void removeUpdate(DocumentEvent e)
		{
			changedUpdate(e);
		}

		public void changedUpdate(DocumentEvent e)
		{
			owner.actionListener.actionPerformed(new ActionEvent(QuadEditorPanel.this, ActionEvent.ACTION_PERFORMED, null));
		}
	};

	QuadEditorPanel(KeyListPanel owner, RangePair value)
	{
		super(new FlowLayout(FlowLayout.LEFT, 2, 0));
		this.owner = owner;

		for (int i = 0; i < fields.length; i++)
		{
			IntQuad quad = value == null ? null : i < 4 ? value.getLower() : value.getUpper();
			fields[i] = new JTextField(quad == null ? "" : "" + quad.getComponent(i % 4 + 1), 3);
			fields[i].addActionListener(owner.actionListener);
			fields[i].getDocument().addDocumentListener(edited);
			add(fields[i]);

			if (i == 3)
			{
				add(new JLabel("-"));
			}
		}
	}

	static void checkInput(QuadEditorPanel row) throws FieldValidationException
	{
		for (int i = 0; i < row.fields.length; i++)
		{
			try
			{
				int n = Integer.parseInt(row.fields[i].getText().trim());

				if (n >= 0 && n <= 255)
				{
					continue;
				}
			}
			catch (NumberFormatException e)
			{
			}

			row.fields[i].requestFocus();
			throw new FieldValidationException(row.fields[i]);
		}
	}

	private IntQuad quad(int from)
	{
		int[] n = new int[4];

		for (int i = 0; i < 4; i++)
		{
			n[i] = Integer.parseInt(fields[from + i].getText().trim());
		}

		return new IntQuad(n[0], n[1], n[2], n[3]);
	}

	RangePair getValue()
	{
		return new RangePair(quad(0), quad(4));
	}
}
