package seq;

/** Marker type for the access constructors of the settings dialog listeners. */
class FrameTag {
   }
