package seq;

public class FourthCategoryEntries
{
}
