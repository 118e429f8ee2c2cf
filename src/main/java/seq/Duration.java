package seq;

// What a change notice carries: the code of the change (which part of the document or session changed).
class Duration {
    final int code;

    Duration(int code) {
        this.code = code;
    }
}
