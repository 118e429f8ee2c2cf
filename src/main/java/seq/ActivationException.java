package seq;

// An entry of the activation dialog that cannot be used: the message says what is wrong, detail is the title.
class ActivationException extends Exception {
    final String detail;

    ActivationException(String message, String detail) {
        super(message);
        this.detail = detail;
    }
}
