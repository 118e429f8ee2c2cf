package seq;

public class FileAction
{
}
