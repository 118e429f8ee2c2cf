package seq;

public class FeatureFactory
{
}
