package seq;

public class BaseSettings {
}
