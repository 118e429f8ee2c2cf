package seq;

/* Marker type for the package-private RegistryEntry constructor */
class ConstructorTag4 { }
