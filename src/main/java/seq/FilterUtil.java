package seq;

public class FilterUtil
{
}
