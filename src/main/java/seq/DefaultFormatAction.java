package seq;

import java.awt.event.ActionEvent;

/**
 * Chooses the default format for the workspace's texts and notes the choice in the log.
 */
public class DefaultFormatAction extends BaseAction {

	private static final DefaultFormatAction instance = new DefaultFormatAction();

	private DefaultFormatAction() {
		super(ActionType.SEQUENCE);
		setEnabled(true);
	}

	public static DefaultFormatAction getInstance() {
		return instance;
	}

	@Override
	protected void onActivated(ActionEvent e) {
		ThemeSettings settings = App.getSettings();
		settings.storeFlag("secondaryFormat", false);
		settings.storeFlag("alternateFormat", false);
		App.log(getTitle());
	}
}
