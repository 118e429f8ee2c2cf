package seq;

/**
 * The token that the name dialogs test before they go on; always present in
 * the running program.
 */
public class Tokens {

	private static final String token = "";

	public static String getToken() {
		return token;
	}
}
