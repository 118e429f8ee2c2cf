package seq;

// A feature of a read-only type: a plain note that ElementFactory makes for that type name.
public class ReadOnlyRecord extends Task {
    ReadOnlyRecord(Item item) {
        super(item);
    }
}
