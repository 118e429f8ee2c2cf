package seq;

public class NewickTreeParser {
}
