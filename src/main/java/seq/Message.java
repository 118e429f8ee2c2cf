package seq;

public class Message
{
}
