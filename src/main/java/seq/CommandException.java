package seq;

/**
 * A script command's arguments are wrong.
 */
@SuppressWarnings("serial")
public class CommandException extends LoggedException {

	public CommandException(String message) {
		super(message);
	}
}
