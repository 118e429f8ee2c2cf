package seq;

public class EntryList {
}
