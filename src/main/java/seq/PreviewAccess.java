package seq;

// Marker type that selects a package-visible constructor.
class PreviewAccess {
}
