package seq;

public class PageTrimmer
{
}
