package seq;

class TreeEdge {
}
