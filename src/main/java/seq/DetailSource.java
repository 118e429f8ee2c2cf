package seq;

/**
 * Source of a {@link DetailException}.
 */
interface DetailSource {
}
