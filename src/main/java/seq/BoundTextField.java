/*
 * A text field tied to a ListDialog; its SingleCharDocument gets this field during super(text),
 * before owner is set.
 */
package seq;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class BoundTextField extends JTextField {
	final ListDialog owner;

	public BoundTextField(ListDialog owner, String text) {
		super(text);
		this.owner = owner;
	}

	@Override
	protected Document createDefaultModel() {
		return new SingleCharDocument(this);
	}
}
