package seq;

public class Connector {
}
