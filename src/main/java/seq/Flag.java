package seq;

public class Flag
{
}
