package seq;

/**
 * Single instance of the edit action with the forward flag set.
 */
public class TrueFlagSetting extends EditAction {

	private static TrueFlagSetting instance = new TrueFlagSetting();
	
	private TrueFlagSetting() {
		super(ActionType.aY);
		forward = true;
	}

	public static TrueFlagSetting getInstance() {
		return instance;
	}
}
