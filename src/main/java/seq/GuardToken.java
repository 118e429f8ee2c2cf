package seq;

/**
 * Element of the table that {@code Guard.tokens()} hands out.
 */
class GuardToken {
}
