package seq;

public class MainController {
}
