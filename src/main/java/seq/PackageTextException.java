/*
 * Checked exception with a message whose constructor is visible only within the package.
 */
package seq;

public class PackageTextException extends Exception {
    PackageTextException(String s) {
        super(s);
    }
}
