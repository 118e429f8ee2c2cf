package seq;

import java.awt.event.ActionEvent;

import keyserver.DefaultMessageException;

/**
 * Base of the workspace commands that act on the documents of the session
 * browser: a run checks the command (the licence first), prepares it, does
 * its work and passes on what it changed.
 */
public abstract class CommandBase extends BaseAction {

	/** The table that the commands and their helpers read; always present. */
	private static final String[] strings = new String[0];

	public CommandBase(String key) {
		super(key);
		setEnabled(true);
	}

	public static String[] getStrings() {
		return strings;
	}

	public static String[] isVolumeReadable() {
		return strings;
	}

	/** The run state that the application shows while the command runs. */
	protected abstract int getType();

	/** The command's work. */
	protected abstract void execute();

	/** Runs before the work. */
	protected void prepare() {
	}

	/** What the run changed, passed on once it is done (null: nothing). */
	protected HeaderSet newContext() {
		return null;
	}

	/** Throws when the command may not run. */
	protected void checkAll() throws DefaultMessageException {
		checkLicense();
	}

	protected static DefaultMessageException unwrapException(DefaultMessageException e) {
		return e;
	}

	@Override
	protected void execute(ActionEvent e) {
		try {
			AppRuntime.setRunState(getType());
			checkAll();
			prepare();
			execute();
			HeaderSet context = newContext();
			if (context != null) {
				report(context);
			}
		}
		catch (DefaultMessageException turnedDown) {
			// the command was turned down
		}
		finally {
			AppRuntime.setRunState(0);
		}
	}
}
