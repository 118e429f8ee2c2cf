package seq;

public class OptionsDialog
{
}
