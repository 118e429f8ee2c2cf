package seq;

// Places range notes on items.
class Runner {

    // Writes the note of the given name on the item, covering the item from the given position on.
    static Task placeLabel(Item item, int position, String name) {
        Task note = LabeledRecord.register(item, name, "");
        note.setStart(position);
        note.setEnd(position + item.getLength() - 1);
        return note;
    }
}
