package seq;

public class SwingHelper
{
}
