package seq;

/**
 * Empty type whose only use is to select a constructor overload.
 */
class ScrollRunnable {
}
