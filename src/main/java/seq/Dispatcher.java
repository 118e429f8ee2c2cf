package seq;

public class Dispatcher {
}
