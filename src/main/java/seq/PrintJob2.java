package seq;

public interface PrintJob2
{
}
