package seq;

public class AppContext
{
}
