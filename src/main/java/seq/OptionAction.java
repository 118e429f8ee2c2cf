package seq;

public abstract class OptionAction
{
}
