package seq;

public class EditMenuListener
{
}
