package seq;

public class SequencePanel3
{
}
