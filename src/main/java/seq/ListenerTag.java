package seq;

class ListenerTag {
}
