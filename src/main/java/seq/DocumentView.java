package seq;

/** A view of a built document. */
public class DocumentView {
    final Document2 document;

    public DocumentView(Document2 document) {
        this.document = document;
    }
}
