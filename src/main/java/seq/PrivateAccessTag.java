package seq;

// Marker type that selects the package-visible constructor of Extreme.
class PrivateAccessTag {
}
