package seq;

/** A view of a built document. */
public class DocumentView {
    final Document2 document;

    public DocumentView(Document2 document) {
        this.document = document;
    }

    public String getLabel() {
        return document.getLabel();
    }

    /** The names of the document's entries. */
    public String[] getNames() {
        Item[] items = document.getItems();
        String[] names = new String[items.length];
        for (int i = 0; i < items.length; i++)
            names[i] = items[i].getName();
        return names;
    }
}
