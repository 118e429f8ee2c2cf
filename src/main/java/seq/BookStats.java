package seq;

public class BookStats
{
}
