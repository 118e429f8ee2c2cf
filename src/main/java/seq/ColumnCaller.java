package seq;

public class ColumnCaller
{
}
