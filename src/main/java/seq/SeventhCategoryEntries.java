package seq;

public class SeventhCategoryEntries
{
}
