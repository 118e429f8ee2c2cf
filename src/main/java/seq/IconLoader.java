package seq;

public class IconLoader {
}
