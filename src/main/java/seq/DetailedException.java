package seq;

class DetailedException extends Exception {
    final SequenceLayoutTask layout;

    DetailedException(SequenceLayoutTask layout, String s) {
        super(s);
        this.layout = layout;
    }

}
