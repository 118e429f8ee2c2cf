package seq;

/**
 * Marker type used to reach the package-private constructor of ValidationErrorHandler.
 */
class EmptyMarker5 {
}
