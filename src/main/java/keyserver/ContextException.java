/*
 * Unchecked exception pairing a message with a package-visible PairList context.
 */
package keyserver;

public class ContextException extends RuntimeException {
    final PairList context;

    public ContextException(PairList context, String msg) {
        super(msg);
        this.context = context;
    }
}
