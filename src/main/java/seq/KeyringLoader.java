package seq;

public class KeyringLoader extends PacketReader {
}
