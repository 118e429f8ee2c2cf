/*
 * Checkbox listener for OptionsDialog that copies the box's state into hasResults and fills the
 * text field when the box is checked.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleListener2 implements ActionListener {
	final OptionsDialog owner;

	private ToggleListener2(OptionsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		int[] instanceState = BaseDialog.getHideState();

		try {
			this.owner.hasResults = this.owner.checkBox.isSelected();
			if (this.owner.hasResults) {
				// Results are fetched from the model only once and then reused on later toggles.
				if (this.owner.results == null) {
					this.owner.results = this.owner.model.getResults();
				}

				String value = this.owner.model.getDefaultText();
				// With exactly one result, non-empty typed text takes precedence over the model
				// default, and the chosen text is then passed through the session's name resolver.
				if (this.owner.results.length == 1) {
					String currentText = this.owner.textField.getText();
					if (currentText != null && currentText.length() > 0) {
						value = currentText;
					}

					value = App.getSession().getNameResolver().resolveName(value, true);
				}

				this.owner.textField.setText(value);
				if (instanceState != null) {
					this.owner.textField.setEnabled(true);
				}
			} else {
				this.owner.textField.setEnabled(true);
			}

			// Whatever the earlier calls did, the field ends enabled exactly when the owner
			// reports itself valid.
			this.owner.textField.setEnabled(this.owner.isValid());
		} catch (Exception e) {
			// Any failure is printed and leaves hasResults false.
			e.printStackTrace();
			this.owner.hasResults = false;
		}
	}

	ToggleListener2(OptionsDialog owner, EmptyMarkerB marker) {
		this(owner);
	}
}
