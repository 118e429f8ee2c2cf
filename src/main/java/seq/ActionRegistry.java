package seq;

public class ActionRegistry
{
}
