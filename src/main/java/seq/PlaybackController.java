package seq;

class PlaybackController {
}
