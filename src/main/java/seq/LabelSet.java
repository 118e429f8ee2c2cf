package seq;

public class LabelSet
{
}
