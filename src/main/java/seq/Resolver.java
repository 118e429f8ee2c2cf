package seq;

public class Resolver {
}
