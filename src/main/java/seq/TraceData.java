package seq;

public class TraceData
{
}
