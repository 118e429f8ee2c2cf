package seq;

public class OptionPaneDialog
{
}
