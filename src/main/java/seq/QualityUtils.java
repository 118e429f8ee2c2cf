package seq;

public class QualityUtils
{
}
