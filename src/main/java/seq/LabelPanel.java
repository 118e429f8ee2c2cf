package seq;

public abstract class LabelPanel
{
}
