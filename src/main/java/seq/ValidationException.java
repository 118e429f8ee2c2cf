/*
 * Checked exception that carries only a message, with no added fields.
 */
package seq;

class ValidationException extends Exception {
    ValidationException(String s) {
        super(s);
    }
}
