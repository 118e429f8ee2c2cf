package seq;

/**
 * Single instance of the edit action with the forward flag cleared.
 */
public class FalseFlagSetting extends EditAction {

	private static FalseFlagSetting instance = new FalseFlagSetting();
	
	private FalseFlagSetting() {
		super(ActionType.aZ);
		forward = false;
	}

	public static FalseFlagSetting getInstance() {
		return instance;
	}
}
