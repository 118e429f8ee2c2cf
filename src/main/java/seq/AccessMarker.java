package seq;

// Marker type that selects the package-visible constructors of the SequenceWorker helpers.
class AccessMarker {
}
