package seq;

public class SequenceStore {
}
