/*
 * Mutable validation result for an OptionsDialog, holding a valid flag and a message. A new holder
 * starts invalid with a null message, and each setter returns the value it assigned.
 */
package seq;

class StatusHolder {
	private boolean valid;
	private String message;
	final OptionsDialog owner;

	private StatusHolder(OptionsDialog owner) {
		this.owner = owner;
	}

	boolean isValid() {
		return this.valid;
	}

	String getMessage() {
		return this.message;
	}

	StatusHolder(OptionsDialog owner, EmptyMarkerB marker) {
		this(owner);
	}

	boolean setValid(boolean valid) {
		return this.valid = valid;
	}

	String setMessage(String message) {
		return this.message = message;
	}
}
