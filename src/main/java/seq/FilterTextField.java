/*
 * A column-sized text field backed by a NumericDocument, whose sign setting setFilterEnabled
 * switches.
 */
package seq;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class FilterTextField extends JTextField {
	public FilterTextField(int columns) {
		super(columns);
	}

	@Override
	protected Document createDefaultModel() {
		return new NumericDocument();
	}

	public void setFilterEnabled(boolean enabled) {
		// The cast throws if setDocument has since installed another document type.
		NumericDocument doc = (NumericDocument) getDocument();
		doc.setSignAllowed(enabled);
	}
}
