package seq;

/**
 * Element of the table that {@link Item#getDefaults()} hands out.
 */
class ItemDefault {
}
