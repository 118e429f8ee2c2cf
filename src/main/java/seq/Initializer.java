package seq;

public class Initializer {
}
