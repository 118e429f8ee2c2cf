package seq;

/** Reports a tool run's message with its title to the application's output. */
final class Verbosity {
    private Verbosity() {
    }

    static void log(String message, String title, int level) {
        AppRuntime.printLine(title + message);
    }
}
