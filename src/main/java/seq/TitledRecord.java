package seq;

// A feature of a titled type: a plain note that ElementFactory makes for that type name.
public class TitledRecord extends Task {
    TitledRecord(Item item) {
        super(item);
    }
}
