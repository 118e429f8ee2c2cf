package seq;

import keyserver.DefaultMessageException;

/**
 * Base of the workspace commands that act on the documents of the session
 * browser: a run (see {@link Checks}) checks the command (the licence first),
 * does its work, prepares it and hands the selection, with what it changed,
 * to the pipeline of its type.
 */
public abstract class CommandBase extends Checks {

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

	/** The kind of run that the pipeline makes (see ResultBuilder). */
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
}
