package seq;

public class ItemBatchRunner
{
}
