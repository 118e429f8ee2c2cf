package seq;

public class ThirdCategoryEntries
{
}
