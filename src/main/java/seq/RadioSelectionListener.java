package seq;

public class RadioSelectionListener
{
}
