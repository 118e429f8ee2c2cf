package seq;

import java.awt.event.ActionEvent;

/**
 * Chooses the secondary format for the workspace's texts and notes the choice in the log.
 */
public class PrimaryFormatAction extends BaseAction {

	private static final PrimaryFormatAction instance = new PrimaryFormatAction();

	private PrimaryFormatAction() {
		super(ActionType.SEQUENCE);
		setEnabled(true);
	}

	public static PrimaryFormatAction getInstance() {
		return instance;
	}

	@Override
	protected void onActivated(ActionEvent e) {
		ThemeSettings settings = App.getSettings();
		settings.storeFlag("secondaryFormat", true);
		settings.storeFlag("alternateFormat", false);
		App.log(getTitle());
	}
}
