package seq;

public class SequenceReader2 {
}
