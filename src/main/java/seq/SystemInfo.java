package seq;

public class SystemInfo {
}
