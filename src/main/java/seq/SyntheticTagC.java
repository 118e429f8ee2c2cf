package seq;

/**
 * Synthetic access marker class
 */
class SyntheticTagC {
}
