package seq;

import java.awt.event.ActionEvent;

/**
 * Chooses the alternate format for the workspace's texts and notes the choice in the log.
 */
public class AlternateFormatAction extends BaseAction {

	private static final AlternateFormatAction instance = new AlternateFormatAction();

	private AlternateFormatAction() {
		super(ActionType.SEQUENCE);
		setEnabled(true);
	}

	public static AlternateFormatAction getInstance() {
		return instance;
	}

	@Override
	protected void onActivated(ActionEvent e) {
		ThemeSettings settings = App.getSettings();
		settings.storeFlag("secondaryFormat", false);
		settings.storeFlag("alternateFormat", true);
		App.log(getTitle());
	}
}
