package seq;

public class Database {
}
