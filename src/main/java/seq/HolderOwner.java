package seq;

/**
 * Owner of a {@link HolderException}.
 */
interface HolderOwner {
}
