package seq;

public class Feature
{
}
