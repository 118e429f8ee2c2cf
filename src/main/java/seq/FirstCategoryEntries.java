package seq;

public class FirstCategoryEntries
{
}
