package seq;

public class CheckTask
{
}
