package seq;

/** Hands out the listener list a reader thread keeps while it reads. */
public class ListenerRegistry {
    public static ListenerHub[] newListeners() {
        return new ListenerHub[0];
    }
}
