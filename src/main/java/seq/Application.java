package seq;

/**
 * The workspace program's facade under the name that some actions use: all
 * of it is {@link App}'s.
 */
public class Application extends App {
}
