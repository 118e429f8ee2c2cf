package seq;

// An entry of the activation dialog that cannot be used: the message is the title, detail says what is wrong.
class ActivationException extends Exception {
    final String detail;

    ActivationException(String message, String detail) {
        super(message);
        this.detail = detail;
    }
}
