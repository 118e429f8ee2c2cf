package seq;

public class ModelBuilder
{
}
