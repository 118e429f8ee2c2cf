package seq;

/**
 * A script line that names no known command: it fails when run, and a report that holds one is not run.
 */
public class FailingCheck extends Command {

	public FailingCheck(String text) {
		super(text, null);
	}

	@Override
	protected boolean execute() {
		return false;
	}

	@Override
	protected void validate() {
	}
}
