package seq;

public class FeatureList
{
}
