/*
 * Pairs a window size with its ResultHolder; PageLoader reads both from the one
 * NucleotideEncoder.bestWindowOf returns.
 */
package seq;

class RequestHolder {
    final AlignmentResult loader;
    int size;
    ResultHolder result;

    RequestHolder(AlignmentResult pageLoader, int size, ResultHolder result) {
        loader = pageLoader;
        this.size = size;
        this.result = result;
    }
}
