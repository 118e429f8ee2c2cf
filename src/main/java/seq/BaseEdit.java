package seq;

public class BaseEdit
{
}
