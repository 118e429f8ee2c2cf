package seq;

public class HelpMenuListener
{
}
