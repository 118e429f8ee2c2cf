package seq;

public class DumpReader {
}
