package seq;

// Marker type that selects a package-visible constructor or overload.
class DnaSegmenterAccess {
}
