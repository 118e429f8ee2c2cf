package seq;

public class DocumentView {
}
