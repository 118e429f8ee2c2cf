package seq;

/**
 * Base of the workspace's commands: menu actions whose subclasses run their work
 * in actionPerformed, starting with {@link #beforeAction()}.
 */
public abstract class BaseCommand extends MenuAction {

	public BaseCommand(String key) {
		super(key);
	}

	/**
	 * Starts a run of the command.
	 */
	protected void beforeAction() {
		startup();
	}

	protected void beforeRun() {
		startup();
	}

	protected void prepare() {
		startup();
	}

	protected void prepareAction() {
		startup();
	}

	/**
	 * Passes on that a command has run.
	 */
	protected void notifyCompleted(MenuAction action) {
		report(action);
	}

	/**
	 * Lets go of the command's menu item.
	 */
	public void release() {
		clearMenuItem();
	}
}
