package seq;

class AccessMarker {
}
