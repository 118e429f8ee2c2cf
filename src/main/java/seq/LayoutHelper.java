package seq;

public class LayoutHelper {
}
