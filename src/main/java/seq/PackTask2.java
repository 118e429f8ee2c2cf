package seq;

public class PackTask2
{
}
