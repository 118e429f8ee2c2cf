package seq;

public class PageLink
{
}
