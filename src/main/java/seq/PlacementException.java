package seq;

/**
 * Thrown when a frame can't be placed by its reference; the placer then looks for a free spot.
 */
@SuppressWarnings("serial")
class PlacementException extends Exception {
	final WindowPlacer placer;

	PlacementException(WindowPlacer placer) {
		this.placer = placer;
	}
}
