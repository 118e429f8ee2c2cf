package seq;

public class Registry3 {
}
