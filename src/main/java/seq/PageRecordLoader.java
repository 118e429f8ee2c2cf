package seq;

/** A named text block that is loaded as a page of records. */
public class PageRecordLoader extends ScriptLoader {

    public PageRecordLoader(String name, TextBlock block) {
        super(name, block);
    }
}
