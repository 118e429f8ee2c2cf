/*
 * A text field owned by an OptionsDialog3 and sized by the given column count, with a
 * LetterOnlyDocument as its model, created during super before owner is set.
 */
package seq;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class ModelTextField extends JTextField {
	final OptionsDialog3 owner;

	public ModelTextField(OptionsDialog3 owner, int portUpDownCount) {
		super(portUpDownCount);
		this.owner = owner;
	}

	@Override
	protected Document createDefaultModel() {
		return new LetterOnlyDocument();
	}
}
