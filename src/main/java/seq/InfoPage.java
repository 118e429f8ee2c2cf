package seq;

public class InfoPage
{
}
