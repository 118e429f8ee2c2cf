package seq;

public class AppController
{
}
