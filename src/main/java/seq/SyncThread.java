package seq;

public class SyncThread
{
}
