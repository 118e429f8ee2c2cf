/*
 * Checked exception carrying a message, a detail string and the DetailSource given at
 * construction.
 */
package seq;

class DetailException extends Exception {
    final DetailSource source;
    String detail;

    DetailException(DetailSource detailSource, String message, String detailText) {
        super(message);
        source = detailSource;
        detail = detailText;
    }
}
