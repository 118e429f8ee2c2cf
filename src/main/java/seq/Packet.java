package seq;

/**
 * A block of data whose reading or writing fails with a {@link BlockReader} or {@link BlockWriter}.
 */
class Packet implements HolderOwner {
}
