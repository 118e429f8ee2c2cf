package seq;

public class FilterEntry
{
}
