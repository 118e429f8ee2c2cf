package seq;

public class TableResolver
{
}
