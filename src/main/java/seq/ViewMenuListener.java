package seq;

public class ViewMenuListener
{
}
