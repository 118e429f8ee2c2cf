/*
 * Groups a sequence item and its base call with the owning CaseAdjuster, whose reference is final.
 */
package seq;

class PendingSegment {
    final CaseAdjuster owner;
    Item sequence;
    BaseCall options;

    PendingSegment(CaseAdjuster adjuster, Item seq, BaseCall chars) {
        owner = adjuster;
        sequence = seq;
        options = chars;
    }
}
