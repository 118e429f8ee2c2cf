package seq;

// Marker type for the package-level constructors of PairEntry and PairEnumeration.
class AccessToken3 {}
