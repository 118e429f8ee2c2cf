package seq;

public class LayoutMenuListener
{
}
