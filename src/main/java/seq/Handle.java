package seq;

/**
 * Owner of a {@link StreamException}.
 */
interface Handle {
}
