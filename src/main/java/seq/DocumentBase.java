package seq;

public class DocumentBase {
}
