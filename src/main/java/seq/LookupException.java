package seq;

class LookupException extends Exception {
    LookupException() {
    }

    LookupException(String string) {
        super(string);
    }
}
