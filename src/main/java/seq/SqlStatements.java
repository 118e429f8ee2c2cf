package seq;

public class SqlStatements
{
}
