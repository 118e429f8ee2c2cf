package seq;

public class SpanLayout {
}
