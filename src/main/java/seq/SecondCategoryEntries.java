package seq;

public class SecondCategoryEntries
{
}
