/*
 * Pairs an item with its base call at one column position.
 */
package seq;

class Candidate5 {
    Item site;
    /**
     * May be null; hit counting skips candidates without counts.
     */
    BaseCall counts;
    final GcAnalyzer owner;

    Candidate5( GcAnalyzer owner, Item site, BaseCall counts) {
        this.owner = owner;
        this.site = site;
        this.counts = counts;
    }
}
