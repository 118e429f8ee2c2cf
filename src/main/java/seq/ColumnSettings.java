package seq;

public class ColumnSettings
{
}
