package seq;

// Marks that an external task is writing the session's stored items, for as long as it runs.
class Store {
    static volatile boolean busy;

    static void f(boolean running) {
        busy = running;
    }
}
