package seq;

public abstract class EditAction
{
}
