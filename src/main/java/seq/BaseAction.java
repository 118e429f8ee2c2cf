package seq;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Base of the workspace's actions. A run starts the action, checks its state
 * against the licence (see {@link MenuAction#checkState()}) and hands the event
 * to the hook that the subclass overrides; errors go to the application.
 * <p>
 * The subclasses name their hook and their restriction level in several ways:
 * each default hook hands on to the next one, so the one overridden is run.
 */
public abstract class BaseAction extends MenuAction {

	private static String currentLabel = "";

	public BaseAction(String key) {
		super(key);
	}

	/**
	 * A value that the selection actions test; it is never null.
	 */
	public static String currentLabel() {
		return currentLabel;
	}

	public void actionPerformed(ActionEvent e) {
		startup();
		actionPerformed2(e);
	}

	/**
	 * Runs the action after its start: checks the state, then runs the hook.
	 */
	protected void actionPerformed2(ActionEvent e) {
		try {
			checkState();
			execute(e);
		}
		catch (Throwable t) {
			App.handleError(t);
		}
	}

	protected void execute(ActionEvent e) throws Throwable {
		performAction(e);
	}

	protected void performAction(ActionEvent e) throws Throwable {
		perform(e);
	}

	protected void perform(ActionEvent e) throws Throwable {
		onAction(e);
	}

	protected void onAction(ActionEvent e) throws Throwable {
		doAction(e);
	}

	protected void doAction(ActionEvent e) throws Throwable {
		onActivated(e);
	}

	protected void onActivated(ActionEvent e) throws Throwable {
	}

	/**
	 * Begins a run from within a hook: starts it and checks the state.
	 */
	protected void beginAction() throws CodedException2 {
		startup();
		checkState();
	}

	/**
	 * Starts a run from within a hook.
	 */
	protected void beforeAction() {
		startup();
	}

	protected void prepareAction() {
		startup();
	}

	/**
	 * Hooks run before the work of a run.
	 */
	void prepare() throws Exception {
	}

	protected void beforeExecute() {
	}

	protected void showWarning(String title, String message) {
		new OptionDialog(AppRuntime.getMainFrame(), title, message, JOptionPane.WARNING_MESSAGE, false);
	}

	/**
	 * The restriction level that {@link MenuAction#checkState()} tests.
	 */
	protected int getLevel() {
		return getPriority();
	}

	protected int getPriority() {
		return getMode();
	}

	protected int getMode() {
		return getRank();
	}

	protected int getRank() {
		return getCode();
	}

	protected int getCode() {
		return getLimit();
	}

	protected int getLimit() {
		return mode();
	}

	protected int mode() {
		return 0;
	}

	/**
	 * The title of the action: its name.
	 */
	String getTitle() {
		return (String) getValue(NAME);
	}
}
