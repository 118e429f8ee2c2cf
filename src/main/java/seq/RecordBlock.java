package seq;

public class RecordBlock {
}
