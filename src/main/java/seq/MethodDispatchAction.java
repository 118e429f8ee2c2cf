/*
 * Base for actions whose work runs through the login action. performAction uses reflection to look
 * up a public method on the concrete class that takes one ActionEvent, then hands that method, the
 * action and the event to LoginAction.connectAndInvoke. A DefaultMessageException only sets a
 * fixed status text on the reporter; any other Throwable goes to App.handleException.
 */
package seq;

import java.awt.event.ActionEvent;
import java.lang.reflect.Method;

import keyserver.DefaultMessageException;

public abstract class MethodDispatchAction extends BaseAction {
	/**
	 * Decoded once, when the class loads, with this class's own XOR helpers.
	 */
	private static final String failureMessage = xorDecode(84, xorChars(""));

	protected MethodDispatchAction(String key) {
		super(key);
	}

	@Override
	protected void performAction(ActionEvent event) {
		try {
			// getMethod finds only public methods, inherited ones included. If no match exists,
			// NoSuchMethodException is thrown and falls to the generic handler.
			Method method = this.getClass().getMethod("", ActionEvent.class);

			Object[] arguments = new Object[]{event};
			LoginAction login = LoginAction.getInstance();
			login.connectAndInvoke(method, this, arguments);
		} catch (DefaultMessageException e) {
			App.getReporter().setStatus(failureMessage);
		} catch (Throwable e) {
			App.handleException(e);
		}
	}

	public abstract void execute(ActionEvent event);

	/** Notes a finished run of the action in the log. */
	protected void recordUse(BaseAction action) {
		// Logs the action key of the action passed in, which need not be this one.
		App.log(action.getActionKey());
	}

	private static char[] xorChars(String s) {
		char[] chars = s.toCharArray();

		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 6);
		}

		return chars;
	}

	private static String xorDecode(int seed, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;

			switch (index % 7) {
				case 0:
					mask = 87;
					break;
				case 1:
					mask = 117;
					break;
				case 2:
					mask = 37;
					break;
				case 3:
					mask = 67;
					break;
				case 4:
					mask = 39;
					break;
				case 5:
					mask = 124;
					break;
				default:
					mask = 6;
			}

			chars[index] = (char) (chars[index] ^ (seed ^ mask));
		}

		return new String(chars).intern();
	}

}
