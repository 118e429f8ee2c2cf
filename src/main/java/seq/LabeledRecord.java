package seq;

// A note that carries a labelled value on an item: one note a label, replaced when the label is written again.
public class LabeledRecord extends Task {
    // The labels that name such notes (the configuration names that ElementFactory recognises).
    static String[] labels = new String[0];

    public LabeledRecord(Item item, String label) {
        super(item);
        setName(label);
        setLabel(label);
    }

    // Writes text under the label on the item: into its note of that label, or a new one.
    static LabeledRecord register(Item item, String label, String text) {
        Task existing = item.getEvents().findByName(label);
        LabeledRecord note;
        if (existing instanceof LabeledRecord) {
            note = (LabeledRecord) existing;
        } else {
            if (existing != null) {
                item.getEvents().removeItem(existing);
            }
            note = new LabeledRecord(item, label);
            item.getEvents().addTask(note);
        }
        note.setText(text);
        return note;
    }
}
