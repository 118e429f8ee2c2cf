package seq;

public class FileOptions
{
}
