/*
 * Holds count and total values for an AlignmentResult; PageLoader reads count for scoring.
 */
package seq;

class ResultHolder {
    final AlignmentResult loader;
    int count;
    int total;

    ResultHolder(AlignmentResult pageLoader) {
        loader = pageLoader;
    }
}
