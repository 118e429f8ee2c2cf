package seq;

/**
 * Owner of a {@link ValueException2}.
 */
interface ValueOwner {
}
