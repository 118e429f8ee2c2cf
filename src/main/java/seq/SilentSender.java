package seq;

public abstract class SilentSender
{
}
