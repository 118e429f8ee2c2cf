package seq;

/** The loader used where a trace is optional and none is read: it gives no records. */
public class EmptyLoader extends BaseLoader {

    EmptyLoader() {
    }

    @Override
    public void read() {
        entries = new EntryList2();
    }
}
