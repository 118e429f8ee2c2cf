/*
 * Checked exception that carries a ClockChecker reference and no message.
 */
package seq;

class WrappedStateException extends Exception {
    final ClockChecker state;

    WrappedStateException(ClockChecker clockChecker) {
        this.state = clockChecker;
    }
}
