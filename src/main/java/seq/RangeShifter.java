package seq;

public class RangeShifter
{
}
