package seq;

public class FormatSpec
{
}
