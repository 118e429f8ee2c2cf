package seq;

public class PlaybackCheckThread
{
}
