/*
 * Checked exception with no constructors of its own and no extra state.
 */
package keyserver;

public class SimpleException extends Exception {
}
