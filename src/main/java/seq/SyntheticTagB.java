package seq;

/**
 * Synthetic access marker class
 */
class SyntheticTagB {
}
