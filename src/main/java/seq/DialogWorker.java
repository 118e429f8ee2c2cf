package seq;

/** Work that runs on its own thread while the dialogs it opens stay responsive. */
public abstract class DialogWorker extends Thread {
}
