package seq;

public class EntryRepository {
}
