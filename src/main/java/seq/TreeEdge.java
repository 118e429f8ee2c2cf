package seq;

/** A leaf label of a Newick text: its place in the numbered text, its number there and its own label. */
class TreeEdge {
    final NewickTreeParser source;
    final int start;
    final int end;
    final String value;
    final String label;

    TreeEdge(NewickTreeParser source, int start, int end, String value, String label) {
        this.source = source;
        this.start = start;
        this.end = end;
        this.value = value;
        this.label = label;
    }
}
