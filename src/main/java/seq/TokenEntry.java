package seq;

/**
 * Element of the table that {@link TokenSource#entries()} hands out.
 */
class TokenEntry {
}
