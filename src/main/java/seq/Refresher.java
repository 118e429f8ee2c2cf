package seq;

public class Refresher {
}
