package seq;

class IndexEntry {

    /**
     * Create an entry mapping the position and strand to the given sequence
     *
     * @param sequence
     * @param postion
     * @param strand
     */
    IndexEntry(Item sequence, int postion, boolean strand) {
        this.sequence = sequence;
        this.position = postion;
        this.strand = strand;

    }

    Item sequence;
    int position;
    boolean strand;


}
