package seq;

/** A task that names its item's target (ElementFactory makes it for its category). */
public class NamedRecord extends Task {

    NamedRecord(Item item) {
        super(item);
    }
}
