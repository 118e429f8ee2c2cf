package seq;

public class PageViewerAccess
{
}
