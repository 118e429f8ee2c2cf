package seq;

/** The settings that a jitter state belongs to. */
public class BaseSettings {
}
