package seq;

public class ReportWindowAccess
{
}
