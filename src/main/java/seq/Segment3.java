/*
 * Plain holder for one span of an Item, owned by a SequenceSnapshotEdit. Start, end and step are
 * stored as given, with no check on their range or order.
 */
package seq;

class Segment3 {
    Item segmentSource;
    int segmentStart;
    int segmentEnd;
    int segmentStep;
    final SequenceSnapshotEdit owner;

    Segment3(SequenceSnapshotEdit owner, Item segmentSource, int segmentStart, int segmentEnd, int segmentStep) {
        this.owner = owner;
        this.segmentSource = segmentSource;
        this.segmentStart = segmentStart;
        this.segmentEnd = segmentEnd;
        this.segmentStep = segmentStep;
    }
}
