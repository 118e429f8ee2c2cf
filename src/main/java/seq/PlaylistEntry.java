package seq;

class PlaylistEntry {
}
