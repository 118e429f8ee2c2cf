package seq;

public class SixthCategoryEntries
{
}
