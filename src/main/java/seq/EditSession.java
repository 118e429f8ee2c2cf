package seq;

public class EditSession
{
}
