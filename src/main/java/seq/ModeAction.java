package seq;

public class ModeAction
{
}
