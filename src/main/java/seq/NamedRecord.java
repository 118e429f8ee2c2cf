package seq;

public class NamedRecord {
}
