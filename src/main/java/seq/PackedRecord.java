package seq;

public class PackedRecord {
}
