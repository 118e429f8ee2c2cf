package seq;

public class BatchUpdate
{
}
