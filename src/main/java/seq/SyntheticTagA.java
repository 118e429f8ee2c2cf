package seq;

/**
 * Synthetic access marker class
 */
class SyntheticTagA {
}
