package seq;

public class ByteSequences {
}
