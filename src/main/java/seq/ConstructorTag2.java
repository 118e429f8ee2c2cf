package seq;

/** Marker type for the access constructors of the print preview listeners. */
class ConstructorTag2 {
   }
