/*
 * Pairs a mutable start and end value with the dialog they belong to.
 */
package seq;

class IntSpan {

    int start ;
    int end ;
    final PrintSettingsDialog owner ;

    public IntSpan(PrintSettingsDialog owner,
                           int start,
                           int end) {
        this.owner = owner;
        this.start = start;
        this.end = end ;
    }

}
