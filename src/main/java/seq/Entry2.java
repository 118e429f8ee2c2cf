package seq;

public class Entry2 {
}
