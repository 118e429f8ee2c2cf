package seq;

public class ChartModel
{
}
