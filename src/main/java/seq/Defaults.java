package seq;

public class Defaults
{
}
