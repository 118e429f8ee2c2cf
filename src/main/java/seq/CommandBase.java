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

	protected static DefaultMessageException unwrapException(DefaultMessageException e) {
		return e;
	}
}
