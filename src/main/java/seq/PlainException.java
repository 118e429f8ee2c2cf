/*
 * Checked exception with no message, fields or constructors beyond the default.
 */
package seq;

public class PlainException extends Exception {
}
