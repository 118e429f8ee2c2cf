/*
 * An exception that carries its message and either the SequenceLayoutTask or the TextFileSettings
 * it was raised for, with the other reference left null; getDetail returns the message.
 */
package seq;

class DetailedException extends Exception {
    final SequenceLayoutTask layout;
    final TextFileSettings source;

    DetailedException(SequenceLayoutTask layout, String s) {
        super(s);
        this.layout = layout;
        this.source = null;
    }

    public DetailedException(TextFileSettings source, String s) {
        super(s);
        this.layout = null;
        this.source = source;
    }

    public String getDetail() {
        return super.getMessage();
    }

}
