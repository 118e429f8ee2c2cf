package seq;

/** The reader used where no stored file is read: it adds no records. */
public class RecordLoader extends PacketReader {

    @Override
    public void parse() {
    }

    @Override
    public void process(EntryList2 list) {
    }

    @Override
    protected int baseMultiplier() {
        return 1;
    }
}
