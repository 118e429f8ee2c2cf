package seq;

// What splitting a mixed sequence gives: the two sequences that the double reading is made of.
class AlignmentResult {
    String leftSequence;
    String rightSequence;
}
