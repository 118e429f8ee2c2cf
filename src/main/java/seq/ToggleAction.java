package seq;

/**
 * Base of the menu actions that start their run with {@link #prepare()} or
 * {@link #beginAction()}, and check their state with {@link #ensureReady()}.
 */
public abstract class ToggleAction extends BaseCommand {

	public ToggleAction(String key) {
		super(key);
	}

	/** Starts a run of the action. */
	protected void beginAction() {
		startup();
	}

	/** Throws when the action may not run now. */
	protected void ensureReady() throws CodedException2 {
		checkState();
	}

	/** Flow guard: constant in the running program. */
	public static int getState() {
		return 0;
	}

	/** Flow guard: constant in the running program. */
	public static int getMode() {
		return 1;
	}
}
