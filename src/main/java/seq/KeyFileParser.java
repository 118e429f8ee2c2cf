package seq;

public class KeyFileParser extends PacketReader {
}
