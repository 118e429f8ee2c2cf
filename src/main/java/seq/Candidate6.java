package seq;

/**
 * A k-mer of a read found in the contig index: the read, the index entry,
 * the k-mer's position in the read and its strand.
 */
class Candidate6 {
    final Payload payload;
    final IndexEntry hit;
    final int position;
    final boolean reverse;

    Candidate6(Payload payload, IndexEntry hit, int position, boolean reverse) {
        this.payload = payload;
        this.hit = hit;
        this.position = position;
        this.reverse = reverse;
    }
}
