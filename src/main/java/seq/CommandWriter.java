package seq;

public class CommandWriter {
}
