package seq;

// Marker type for the package-visible listener constructors.
class ConstructorMarker4 {
}
