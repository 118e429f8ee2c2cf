package seq;

public class FifthCategoryEntries
{
}
