package seq;

public class LayoutUtil extends LayoutHelper {
}
