package seq;

public class DataTable
{
}
