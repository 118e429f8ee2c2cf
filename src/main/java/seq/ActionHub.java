package seq;

public class ActionHub
{
}
