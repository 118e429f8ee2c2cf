package seq;

public class FileDialog2 {
}
